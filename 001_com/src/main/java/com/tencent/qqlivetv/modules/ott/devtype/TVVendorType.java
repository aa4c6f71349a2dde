package com.tencent.qqlivetv.modules.ott.devtype;

/**
 * TV maker whose device information source is used (see TVDevType).
 */
public enum TVVendorType {
    TypeCommon,
    TypeHisense,
    TypeKonka,
    TypePhilips,
    TypeSharp,
    TypeSony,
    TypeSwCool,
    TypeSyvoVio,
    TypeTcl,
}
