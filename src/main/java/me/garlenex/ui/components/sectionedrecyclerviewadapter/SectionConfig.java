/*
 * Immutable pair of layout ids built in two steps. The builder takes the required item layout in
 * its constructor and an optional header layout through headerResourceId, and build copies both.
 */
package me.garlenex.ui.components.sectionedrecyclerviewadapter;

/**
 * Layouts of a Section: the item layout and an optional header layout. Built with SectionConfigBuilder.
 */
public final class SectionConfig {

    private final int itemResourceId;
    /**
     * null means no header; Section.hasHeader relies on that.
     */
    private final Integer headerResourceId;

    private SectionConfig(SectionConfigBuilder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
    }

    public int getItemResourceId() {
        return itemResourceId;
    }

    public Integer getHeaderResourceId() {
        return headerResourceId;
    }

    public static class SectionConfigBuilder {
        private final int itemResourceId;
        private Integer headerResourceId;

        public SectionConfigBuilder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        /**
         * The int is boxed, so any id set here, including 0, makes the section report a header.
         */
        public SectionConfigBuilder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionConfig build() {
            return new SectionConfig(this);
        }
    }
}
