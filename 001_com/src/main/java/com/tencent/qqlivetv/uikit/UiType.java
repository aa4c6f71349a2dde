/*
 * Maps a UI style key to a constant and lets each constant pick, from candidate values passed in
 * style order, the value for its style. Every selector returns the normal value by default, and
 * the other constants override only the selectors where they have their own column. selectSeptet,
 * selectSextet and selectQuint fall through to selectQuadAlt, so an override at any step of that
 * chain also decides the wider calls.
 */
package com.tencent.qqlivetv.uikit;

import android.text.TextUtils;

public enum UiType {
    UI_NORMAL(""),
    UI_VIP("pay") {
        @Override
        public int selectPrimary(int normal, int vip) {
            return vip;
        }

        @Override
        public int selectQuad(int normal, int vip, int child, int doki) {
            return vip;
        }

        @Override
        public int selectQuadAlt(int normal, int vip, int child, int doki) {
            return vip;
        }

        @Override
        public int selectSeptuple(int normal, int vip, int child, int doki, int game, int nba, int detail) {
            return vip;
        }

        @Override
        public int selectPair(int normal, int vip) {
            return vip;
        }
    },
    UI_CHILD("children") {
        @Override
        public int selectQuad(int normal, int vip, int child, int doki) {
            return child;
        }

        @Override
        public int selectQuadAlt(int normal, int vip, int child, int doki) {
            return child;
        }

        @Override
        public int selectSeptuple(int normal, int vip, int child, int doki, int game, int nba, int detail) {
            return child;
        }
    },
    UI_DOKI("doki") {
        @Override
        public int selectQuad(int normal, int vip, int child, int doki) {
            return doki;
        }

        @Override
        public int selectQuadAlt(int normal, int vip, int child, int doki) {
            return doki;
        }

        @Override
        public int selectSeptuple(int normal, int vip, int child, int doki, int game, int nba, int detail) {
            return doki;
        }
    },
    UI_ELDER("elder") {
        @Override
        public int selectElder(int normal, int elder) {
            return elder;
        }
    },
    UI_GAME("game") {
        @Override
        public int selectQuint(int normal, int vip, int child, int doki, int game) {
            return game;
        }

        @Override
        public int selectSeptuple(int normal, int vip, int child, int doki, int game, int nba, int detail) {
            return game;
        }
    },
    UI_NBA("nba") {
        @Override
        public int selectSextet(int normal, int vip, int child, int doki, int game, int nba) {
            return nba;
        }

        @Override
        public int selectSeptuple(int normal, int vip, int child, int doki, int game, int nba, int detail) {
            return nba;
        }
    },
    UI_DETAIL("detail_page_special_channel") {
        @Override
        public int selectSeptet(int normal, int vip, int child, int doki, int game, int nba, int detail) {
            return detail;
        }

        @Override
        public int selectSeptuple(int normal, int vip, int child, int doki, int game, int nba, int detail) {
            return detail;
        }
    };

    /**
     * fromKey matches constants on this key, so keys must stay distinct or the constant declared
     * first wins.
     */
    public final String key;

    UiType(String key) {
        this.key = key;
    }

    /**
     * Linear search with a null-safe exact match; null or an unmatched key yields UI_NORMAL.
     */
    public static UiType fromKey(String key) {
        for (UiType type : values()) {
            if (TextUtils.equals(type.key, key)) {
                return type;
            }
        }
        return UI_NORMAL;
    }

    /**
     * Only UI_VIP overrides selectPair and selectPrimary; every other constant, UI_CHILD included,
     * gets normal here.
     */
    public int selectPair(int normal, int vip) {
        return normal;
    }

    public int selectPrimary(int normal, int vip) {
        return normal;
    }

    public int selectQuad(int normal, int vip, int child, int doki) {
        return normal;
    }

    public int selectQuadAlt(int normal, int vip, int child, int doki) {
        return normal;
    }

    /**
     * UI_CHILD.selectQuint(1,2,3,4,5) reaches its selectQuadAlt override and returns 3, while
     * UI_NBA overrides neither method and returns 1.
     */
    public int selectQuint(int normal, int vip, int child, int doki, int game) {
        return selectQuadAlt(normal, vip, child, doki);
    }

    /**
     * selectSeptuple has no delegation chain: every constant except UI_NORMAL and UI_ELDER
     * overrides it to return its own column, so UI_ELDER gets normal here.
     */
    public int selectSeptuple(int normal, int vip, int child, int doki, int game, int nba, int detail) {
        return normal;
    }

    public int selectSextet(int normal, int vip, int child, int doki, int game, int nba) {
        return selectQuint(normal, vip, child, doki, game);
    }

    /**
     * UI_NBA.selectSeptet(1,2,3,4,5,6,7) hits its selectSextet override and returns 6.
     * UI_DETAIL.selectSextet(1,2,3,4,5,6) runs the defaults down to selectQuadAlt and returns 1,
     * because UI_DETAIL overrides only selectSeptet and selectSeptuple.
     */
    public int selectSeptet(int normal, int vip, int child, int doki, int game, int nba, int detail) {
        return selectSextet(normal, vip, child, doki, game, nba);
    }

    /**
     * Only UI_ELDER overrides this, and UI_ELDER gets normal from every other selector.
     */
    public int selectElder(int normal, int elder) {
        return normal;
    }
}
