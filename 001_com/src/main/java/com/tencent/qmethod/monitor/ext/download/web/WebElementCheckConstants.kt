/*
 * Holds the JavaScript that is loaded into a WebView to scan the page text for app-information
 * labels, and the URL scheme the script uses to report back. The script runs six regular
 * expressions over the body text. It merges every match into one object, keyed by the matched
 * label with the following text as value, and classifies the object: five or more entries give 0,
 * one to four give 2, and none gives 1. A 300 ms interval rescans only after DOM mutations have
 * been counted, and it stops at the first non-empty result. Once 5000 ms have passed it reports an
 * empty object.
 */
package com.tencent.qmethod.monitor.ext.download.web

/**
 * The script reports by pointing a hidden iframe at JSMINITOR_URL plus
 * "elementCheck/1?checkResult=<code>&resultJson=<JSON>", and WebElementChecker recognises that
 * prefix, so both sides must change together. Where MutationObserver is missing, a single change
 * is counted after 1000 ms. Example: a page showing three labels reports checkResult=2.
 */
internal object WebElementCheckConstants {

    /**
     * 普通webview通过url向客户端传递数据
     */
    const val JSMINITOR_URL = "downloadmonitor://"

    /**
     * SDK内置JS注入浏览器方法
     */
    @Suppress("SpellCheckingInspection")
    const val JSCmd = "javascript:!function(){" +
            "var n,t=function(){" +
            "return t=Object.assign||function(n){" +
            "for(var t,e=1,a=arguments.length;e<a;e++){" +
            "for(var r in t=arguments[e]){" +
            "Object.prototype.hasOwnProperty.call(t,r)&&(n[r]=t[r])}" +
            "}return n}" +
            ",t.apply(this,arguments)}" +
            ";!function(n){n[n.HasAllInfo=0]=" +
            "\"HasAllInfo\",n[n.HasNoInfo=1]=" +
            "\"HasNoInfo\",n[n.HasPartialInfo=2]=" +
            "\"HasPartialInfo\"}(n||(n={}));" +
            "var e;function a(t){var e=Object.values(t);" +
            "return e.length>=5?n.HasAllInfo:e.length>0?n.HasPartialInfo:n.HasNoInfo}" +
            "var r={" +
            "name:/(\u5e94\u7528\u540d\u79f0|\u5e94\u7528(?=[:\uFF1A]))[:\uFF1A]?[\\s\\b\\t]*([\\w\\-.0-9a-zA-Z\\u4e00-\\u9fa5]*)?(?:\\s|\\b|\\t|\\n|$)*?/gi," +
            "version:/(\u7248\u672c\u53F7|\u7248\u672c(?=[:\uFF1A]))[:\uFF1A]?[\\s\\b\\t]*([\\w\\-.0-9a-zA-Z\\u4e00-\\u9fa5]*)?(?:\\s|\\b|\\t|\\n|$)*?/gi," +
            "developer:/(\u5f00\u53d1\u5546|\u5f00\u53d1\u8005)[:\uFF1A]?[\\s\\b\\t]*([\\w\\-.0-9a-zA-Z\\u4e00-\\u9fa5]*)?(?:\\s|\\b|\\t|\\n|$)*?/gi," +
            "game:/(\u8fd0\u8425\u5546)[:\uFF1A]?[\\s\\b\\t]*([\\w\\-.0-9a-zA-Z\\u4e00-\\u9fa5]*)?(?:\\s|\\b|\\t|\\n|$)*?/gi," +
            "privacy:/(\u9690\u79C1\u653F\u7B56)[:\uFF1A]?[\\s\\b\\t]*([\\w\\-.0-9a-zA-Z\\u4e00-\\u9fa5]*)?(?:\\s|\\b|\\t|\\n|$)*?/gi," +
            "authority:/(\u6743\u9650\u8be6\u60c5|\u5e94\u7528\u6743\u9650)[:\uFF1A]?[\\s\\b\\t]*([\\w\\-.0-9a-zA-Z\\u4e00-\\u9fa5]*)?(?:\\s|\\b|\\t|\\n|$)*?/gi}" +
            ";var o=0,u=Date.now()+5000,i=null,c=!1;var s,l,f,v;function b(n){n&&n.disconnect()}" +
            "function d(){o+=1}" +
            "s=function(){" +
            "var n=document.body.textContent||document.body.innerText||\"\",e=Object.values(r).map((function(t){return function(n){var t=n.documentText" +
            ",e=n.reg,a={},r=e.exec(t);if(!r){return{}}var o=r[1],u=r[2];return o&&(a[o]=u||\"\"),a}({documentText:n,reg:t})})).reduce((function(n,e){return t(t({},n),e)}));" +
            "return e}" +
            ",l=document.body,f=function(n){" +
            "e||((e=document.createElement(\"iframe\")).style.display=\"none\",document.body.appendChild(e)),e.src=" +
            "\"${JSMINITOR_URL}elementCheck/1?checkResult=\".concat(" +
            "a(n),\"&resultJson=\").concat(JSON.stringify(n))}" +
            ",v=function(n){if(MutationObserver){var t=new MutationObserver(" +
            "d);return t.observe(n,{" +
            "attributes:!1,characterData:!1,childList:!0,subtree:!0})," +
            "o+=1,t}return setTimeout((function(){d()}),1000),null}(l),i=setInterval((function(){" +
            "if(c){i&&(clearInterval(i),b(v))}" +
            "else{if(Date.now()>=u&&(" +
            "clearInterval(i),b(v),c=!0,f({}))," +
            "o){o=0;var t=s(),e=a(t);return e===n.HasAllInfo||e===n.HasPartialInfo?(clearInterval(i),b(v),c=!0,void f(t)):void 0}" +
            "}}),300)}();"
}
