/*
 * Observable model with no state of its own beyond the data-binding base.
 */
package app.viewstate;

import androidx.databinding.BaseObservable;

public class PlaceholderModel extends BaseObservable {
    public PlaceholderModel() {
    }
}
