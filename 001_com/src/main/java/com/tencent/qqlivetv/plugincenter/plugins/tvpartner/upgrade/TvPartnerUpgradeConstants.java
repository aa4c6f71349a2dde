package com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade;

/**
 * TvPartner Plugin API Constants
 */
public class TvPartnerUpgradeConstants {
}
