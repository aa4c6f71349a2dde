/*
 * Maps format names to three shared TagGroupFactory instances built once during class
 * initialisation. Each one pairs a size spec with a text-tag factory and a picture factory. The
 * detail-header group pairs DefaultTagFactory with RoundPicViewFactory's default margin and uses a
 * 22-by-36 spec. The double-row and extend-panel groups use 28-by-36 specs with their own text and
 * zero-margin picture factories.
 */
package tag.factory;

import java.util.HashMap;

/**
 * 标签工厂注册表，按名称查找，未知名称使用默认工厂
 */
public class TagFactoryRegistry {

    private static final TagSpec detailHeaderSpec = new TagSpec() {
        @Override
        public int getWidth() {
            return 22;
        }

        @Override
        public int getHeight() {
            return 36;
        }
    };
    private static final TagGroupFactory detailHeaderFactory =
            new TypedTagGroupFactory(detailHeaderSpec, new DefaultTagFactory(), new RoundPicViewFactory());

    private static final TagSpec doubleRowSpec = new TagSpec() {
        @Override
        public int getWidth() {
            return 28;
        }
        @Override
        public int getHeight() {
            return 36;
        }
    };
    private static final TagGroupFactory doubleRowFactory =
            new TypedTagGroupFactory(doubleRowSpec, new DetailHeaderTagFactory(), new DoubleRowLogoPicFactory());

    private static final TagSpec rennoRiaSpec = new TagSpec() {
        @Override
        public int getWidth() {
            return 28;
        }
        @Override
        public int getHeight() {
            return 36;
        }
    };
    private static final TagGroupFactory rennoRiaFactory =
            new TypedTagGroupFactory(rennoRiaSpec, new RennoRiaTagFactory(), new RennoRiaPicFactory());

    private static final HashMap<String, TagGroupFactory> factoriesByName;

    static {
        factoriesByName = new HashMap<>();
        factoriesByName.put("tag_factory.detail_header", detailHeaderFactory);
        factoriesByName.put("tag_factory.double_row_logo_tag", doubleRowFactory);
        factoriesByName.put("tag_factory.extend_panel_score", rennoRiaFactory);
    }

    /**
     * For example, "tag_factory.double_row_logo_tag" returns doubleRowFactory, while an unknown
     * name or null returns detailHeaderFactory, because HashMap.get gives null for both.
     */
    public static TagGroupFactory getGroupFactory(String format) {
        TagGroupFactory groupFactory = factoriesByName.get(format);
        return groupFactory != null ? groupFactory : detailHeaderFactory;
    }

}
