package com.tencent.qqlivetv.svipdegree;

/**
 * One privilege (权益) shown in an svip degree message: SvipDegreeMsg holds a left one, a right
 * one and a list of them. Nothing reads a field of it yet, so it carries none.
 */
public class PrivilegeItemInfo {
}
