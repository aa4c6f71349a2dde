/*
 * Lazily fills and hands out two shared static lists of string keys: login output fields and
 * account types. Each getter adds its entries only when its list is empty, then returns that same
 * mutable list on every call.
 */
package account;

import java.util.ArrayList;

/**
 * 输出字段列表
 */
public class LoginFieldLists {

    private static ArrayList<String> loginFields = new ArrayList<>();
    private static ArrayList<String> accountTypes = new ArrayList<>();

    public static ArrayList<String> getLoginFields() {
        // Because filling depends only on emptiness, a caller that clears the returned list gets
        // it refilled on the next call, while entries a caller adds are seen by every later
        // caller.
        if (loginFields.size() == 0) {
            loginFields.add("login_type");  // 账户来源
            loginFields.add("nick");  // 用户昵称
            loginFields.add("logo");  // 头像地址
            loginFields.add("vip_info");  // vip info
        }
        return loginFields;
    }

    public static ArrayList<String> getAccountTypes() {
        if (accountTypes.size() == 0) {
            accountTypes.add("ph");
            accountTypes.add("qq");
            accountTypes.add("wx");
        }
        return accountTypes;
    }


}
