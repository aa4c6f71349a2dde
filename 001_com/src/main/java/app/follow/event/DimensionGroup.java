/*
 * Names a group of DimensionOption entries and keeps the given list reference as it is, without
 * copying it.
 */
package app.follow.event;

import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;

import java.util.List;

public class DimensionGroup {
    public List<DimensionOption> options;
    public String name;

    public DimensionGroup(String name, List<DimensionOption> options) {
        this.name = name;
        this.options = options;
    }
}
