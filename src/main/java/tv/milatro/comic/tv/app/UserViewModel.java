/*
 * Base for view models that need the shared user and header values. The constructor makes sure
 * UserManager is initialised and seeds the common request parameters, and refresh copies them
 * again after the user changes.
 */
package tv.milatro.comic.tv.app;

import android.app.Application;

import tv.milatro.comic.basecore.base.BaseModel;

public abstract class UserViewModel extends BaseModel {
    private UserManager userManager;

    public UserViewModel(Application application) {
        super(application);
        userManager = UserManager.init(application);
        // Seeds only when the base model reports no parameters yet, so later view models do not
        // overwrite them.
        if(!isParamsSet()){
            setCommonParams(userManager.getApiParams().toMap());
        }
    }

    public void refresh(){
        setParams(userManager.getApiParams().toMap());
    }

    protected String getUserId(){
        return userManager.getUserId();
    }

    protected String getSessionId(){
        return userManager.getSessionId();
    }

    protected String getAndroidId(){
        return userManager.getAndroidId();
    }

    protected String getMobile(){
        return userManager.getMobile();
    }

    protected String getChannel(){
        return userManager.getChannel();
    }

}
