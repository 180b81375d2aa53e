/*
 * Static helpers for cards and login state. They choose a card's cover image by layout type, and
 * test strings for phone numbers, true text, empty-or-"null" values and http(s) URLs.
 */
package tv.milatro.comic.tv.util;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.milatro.comic.basecore.models.HsCard;
import tv.milatro.comic.basecore.models.HsTvUser;
import tv.milatro.comic.tv.content.ContentType;

public class CardUtils {
  /**
   * Mutates each card in place using the rules of applyCoverType.
   */
  public static void applyCoverTypeToList(final List<HsCard> data, final int coverType) {
    for (HsCard card : data) {
      applyCoverType(card, coverType);
    }
  }

  /**
   * Cover type 0 picks the landscape URL, 1 the portrait one and 2 the rectangle one. Any other
   * type, or a chosen URL that is not http(s), leaves the existing coverUrl unchanged.
   */
  public static void applyCoverType(final HsCard card, final int coverType) {
    switch (coverType) {
      case 0:
        if (isHttpUrl(card.getLandscapeCoverUrl())) {
          card.setCoverUrl(card.getLandscapeCoverUrl());
        }
        break;
      case 1:
        if (isHttpUrl(card.getPortraitCoverUrl())) {
          card.setCoverUrl(card.getPortraitCoverUrl());
        }
        break;
      case 2:
        if (isHttpUrl(card.getRectangleCoverUrl())) {
          card.setCoverUrl(card.getRectangleCoverUrl());
        }
        break;
    }
  }

  /**
   * 验证手机号码
   */
  public static boolean isPhoneNumber(String rawNumber) {
    if (TextUtils.isEmpty(rawNumber)) return false;
    // matches() requires the whole input to fit, so only eleven digits pass: a listed three-digit
    // prefix plus eight digits. For example, 13812345678 passes, while 12812345678 or a number
    // with a leading + fails.
    String expression = "(13[0-9]|14[5678]|15[0-35-9]|166|17[6-8]|18[0-9]|19[89])[0-9]{8}$";
    Pattern pattern = Pattern.compile(expression);
    Matcher matcher = pattern.matcher(rawNumber);
    return matcher.matches();
  }

  public static boolean isLoginInvalid(HsTvUser user) {
    // A session id or user id that is empty, or that is the literal text null, counts as logged
    // out.
    return user == null || isEmptyOrNull(user.getSessionID()) || isEmptyOrNull(user.getId());
  }

  public static boolean isSpecialContentType(ContentType type) {
    return type != null && (type == ContentType.ACTIVITY || type == ContentType.VIP
        || type == ContentType.EXPERT || type == ContentType.MONOGRAPHIC
        || type == ContentType.SPECIAL || type == ContentType.BABY
        || type == ContentType.FAVOR || type == ContentType.SWITCH_STREAM_TO_BIND
        || type == ContentType.PLAY_TO_BIND
        || type == ContentType.BUY_VIP || type == ContentType.HISTORY);
  }

  public static boolean isTrueString(String str) {
    // Case-insensitive, so TRUE and True also count as true.
    return !TextUtils.isEmpty(str) && "true".equalsIgnoreCase(str);
  }

  public static boolean isEmptyOrNull(String str) {
    // The text null in any letter case is treated the same as an empty string.
    return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
  }

  public static boolean isHttpUrl(String url) {
    return url != null
        && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
  }
}
