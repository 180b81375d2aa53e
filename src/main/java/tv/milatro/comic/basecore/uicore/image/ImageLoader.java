/*
 * Downloads an image URL through the shared Retrofit comic service and decodes the response body
 * into a Bitmap for the caller. loadBitmap subscribes an anonymous Observer with subscription and
 * disposal on the io scheduler. onNext passes each non-null body to decodeBitmap, which reads the
 * bytes, decodes them and calls onLoaded. Download and decode failures are only logged, so the
 * callback is not called in those cases. No observeOn is applied, so the callback is not moved to
 * the main thread, and callers that touch views must post back themselves.
 */
package tv.milatro.comic.basecore.uicore.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;

import okhttp3.ResponseBody;

import tv.milatro.comic.basecore.utils.AppLogger;
import tv.milatro.comic.basecore.netcore.RetrofitClient;

public class ImageLoader {

    private static final String TAG = ImageLoader.class.getSimpleName();

    public interface BitmapCallback{
        void onLoaded(Bitmap bitmap);
    }

    public static void loadBitmap(String imgUrl, final BitmapCallback callback){

        RetrofitClient.getInstance().getComicService().downloadFile(imgUrl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        AppLogger.debug(TAG,"onSubscribe");
                    }

                    @Override
                    public void onNext(ResponseBody response) {

                        if (response != null){
                            decodeBitmap(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.debug(TAG,e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                        AppLogger.debug(TAG,"onComplete");
                    }

                    public void decodeBitmap(ResponseBody response) {
                        try {
                            // Reads the whole body into one in-memory array, so large images cost
                            // their full encoded size before decoding starts.
                            byte[] data = response.bytes();
                            // BitmapFactory returns null for bytes it cannot decode, so onLoaded
                            // can receive null rather than an exception.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            callback.onLoaded(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

}
