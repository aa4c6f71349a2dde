package com.tencent.qqlivetv.midelia.filter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/*
* 功能: 黑名单页面过滤器, 黑名单中的页面不显示快捷浮层
*
* */
public class BlackPageFilter implements ZshowFilter {

    private final Set<String> mBlackPages = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public boolean canShow(String pageName) {
        return pageName == null || !mBlackPages.contains(pageName);
    }
}
