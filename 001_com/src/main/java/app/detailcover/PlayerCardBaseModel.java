/*
 * A unit-list presenter that adds its own title row to the data nodes collected from it. It does
 * so only when the shared scene is "player_card" or "immerse_cover_detail", and the row is built
 * once per instance.
 */
package app.detailcover;

import app.batch.LineUtils;
import app.pool.ObjectsCompat;
import app.refresh.Unit2;
import app.refresh.UnitListPresenter;
import app.search3.ContainerContent;

import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;

import java.util.Collection;
import java.util.List;

public abstract class PlayerCardBaseModel extends UnitListPresenter {
    /**
     * Initialised after super(key) returns, so the title row is created with a constructed base
     * presenter and the app's scene title string.
     */
    private final ContainerContent cardData = LineUtils.createTitleRow(this, getSceneTitle());

    protected PlayerCardBaseModel(String key) {
        super(key);
    }

    private String getSceneTitle() {
        return ApplicationConfig.getAppContext().getString(R.string.scene_title);
    }

    private boolean isPlayerCardScene() {
        String scene = findExtraUp("shared_data.current_player_scene", null, String.class);
        return "player_card".equals(scene) || "immerse_cover_detail".equals(scene);
    }

    protected boolean matchesCards(List<Unit2> items) {
        return ObjectsCompat.objectsEqual(cardData.getItems(), items);
    }

    @Override
    public <T> void collectDataNodes(Collection<T> items, Class<T> tClass) {
        super.collectDataNodes(items, tClass);
        // isAssignableFrom lets requests for ContainerContent or any supertype, such as Object,
        // receive the row.
        if (isPlayerCardScene() && tClass.isAssignableFrom(ContainerContent.class)) {
            items.add((T) cardData);
        }
    }
}
