package app.recommend;

/**
 * <p>退出页H5页面数据
 */
public class ExitDialogPage extends ExitDialogItem {
}
