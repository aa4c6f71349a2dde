/*
 * Nests interfaces that group sync, setting and extra-info constants, none of which declares any
 * member.
 */
package com.lanvenex.projection.common.constants;

public interface IProjectionCommonConstants {

    interface ISyncItems {
        interface IPlayCapItems {
        }
        interface IFeatureItems {
        }
    }

    interface ISettingItems {
    }

    interface IExtraInfoKeys {
    }
}
