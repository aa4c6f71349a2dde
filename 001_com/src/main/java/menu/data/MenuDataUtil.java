/*
 * Checks whether live or video play-page data carries usable menu data. That requires a non-null
 * page, a non-empty section list and a section of type 18 with at least one child section. Any
 * failure is logged as an error and returns false.
 */
package menu.data;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.LivePlayPage;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayPage;

import java.util.List;

public class MenuDataUtil {

    public static boolean hasLiveMenuData(LivePlayPage data) {
        if (data == null) {
            TVCommonLog.e("MenuDataUtil", "updateMenuData: data is null");
            return false;
        }
        List<SectionInfo> sections = data.sections;
        return MenuDataUtil.checkSectionsValidity(sections);
    }

    public static boolean hasVideoMenuData(VideoPlayPage data) {
        if (data == null) {
            TVCommonLog.e("MenuDataUtil", "updateMenuData: data is null");
            return false;
        }
        List<SectionInfo> sections = data.sections;
        return MenuDataUtil.checkSectionsValidity(sections);
    }

    private static boolean checkSectionsValidity(List<SectionInfo> sections) {
        if (sections == null || sections.isEmpty()) {
            TVCommonLog.e("MenuDataUtil", "checkSectionsValidity: sections is null");
            return false;
        }
        SectionInfo menuListInfo = null;
        for (SectionInfo section : sections) {
            // Null entries in the list are skipped rather than treated as failure.
            if (section == null || section.sectionType != 18) {
                continue;
            }
            // Only the first section of type 18 is used; later sections of that type are ignored,
            // even when the first one has no children.
            menuListInfo = section;
            break;
        }
        if (menuListInfo == null || menuListInfo.sections == null || menuListInfo.sections.isEmpty()) {
            TVCommonLog.e("MenuDataUtil", "updateMenuData: menuListInfo.sections is null");
            return false;
        }
        return true;
    }

}
