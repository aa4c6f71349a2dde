package data;

/**
 * Texts of the VIP transfer dialogs, from the "transfer_dialog_tips" config (see
 * TransferDialogUtil.getTransferTips). An empty text means "not configured": the dialogs then use
 * their string resources through TransferDialogUtil.getStringOrDefault.
 */
public class TransferStrings {
    public String loginTitle = "";
    public String loginMsg = "";
    public String loginPosText = "";
    public String loginNegText = "";

    public String noLoginTitle = "";
    public String noLoginMsg = "";
    public String noLoginPosText = "";
    public String noLoginNegText = "";

    /** Shown while the transfer is in progress. */
    public String openingInfo = "";

    public String vipMsg = "";
    public String vipPosText = "";
    public String vipNegText = "";

    public String successTitle = "";
    public String successMsg = "";
    public String successPosText = "";

    public String failTitle = "";
    public String failMsg = "";
    public String failPosText = "";
}
