package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.ShelfRowBinding;

/**
 * Binding of the activity_login_account_role_list layout, as LayoutBinderMapper builds it: the role
 * list page (ChangeRoleActivity) reads it as a VerticalRowLoadingBinding, whose views (title, main
 * account hive, role row, content, loading) ShelfRowBinding binds.
 */
public class ActivityLoginAccountRoleListBinding extends ShelfRowBinding {

    public ActivityLoginAccountRoleListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
