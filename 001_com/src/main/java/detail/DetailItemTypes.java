package detail;

import app.detail2.DetailPageUtils;

/**
 * The detail page helpers under the name some callers use; every member is DetailPageUtils'.
 */
public class DetailItemTypes extends DetailPageUtils {
}
