/*
 * Shows an image in the upgrade boot layout. It picks the URL from the intent's extra data first,
 * then the upgrade_boot_pic config value, then a built-in constant.
 */
package com.lanvenex.video.activity

import android.os.Bundle
import com.lanvenex.video.ResourceIds2
import com.lanvenex.video.R.id as ViewIds
import com.lanvenex.video.logic.config.ConfigManager
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import com.tencent.qqlivetv.arch.TVActivity
import com.tencent.qqlivetv.model.imageslide.NetworkImageView
import com.tencent.qqlivetv.utils.TvVideoUtils

class UpgradeBootActivity : TVActivity() {

    companion object {
        //传递URL，兜底使用ConfigManager获取一个url
        private const val DEFAULT_BOOT_URL = "https://static.example/material/assets/upgrade_boot_pic.png"
    }

    override fun getPathName(): String = this.getSimpleClassName()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(ResourceIds2.upgradeBootLayout)
        val extraData = TvVideoUtils.getActionValueMapExtra(this.intent, "extra_data")
        // Empty strings count as missing. Example: an extra url of "" and an empty config value
        // both fall through, which leaves DEFAULT_BOOT_URL. A missing extras map takes the same
        // path.
        val bootImgUrl = extraData?.getString("url")?.ifEmpty { null }
            ?: ConfigManager.getInstance().getConfig("upgrade_boot_pic").ifEmpty { null }
            ?: DEFAULT_BOOT_URL
        // The safe call skips loading when the layout has no such view.
        this.findViewById<NetworkImageView>(ViewIds.upgradeBootImage)?.setImageUrl(bootImgUrl)
    }

    override fun getExtras(): String = ""

    override fun getActionId(): Int = 252

    override fun onUserInteraction() {
        // The monitor is notified before the base activity handles the interaction.
        SilentCallMonitor.onUserInteraction()
        super.onUserInteraction()
    }
}
