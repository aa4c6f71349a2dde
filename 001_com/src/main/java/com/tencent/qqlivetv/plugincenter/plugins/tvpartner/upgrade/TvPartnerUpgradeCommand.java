package com.tencent.qqlivetv.plugincenter.plugins.tvpartner.upgrade;

/**
 * TvPartner upgrade plugin commands
 */
public class TvPartnerUpgradeCommand {
}
