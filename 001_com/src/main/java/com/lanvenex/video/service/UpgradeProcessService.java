/*
 * Upgrade service that declares no members of its own and inherits all behaviour from
 * BaseUpgradeService.
 */
package com.lanvenex.video.service;

import com.lanvenex.video.upgrade.self.BaseUpgradeService;

public class UpgradeProcessService extends BaseUpgradeService {

}
