/*
 * Tree node with a fixed level. create returns a private subclass that also keeps the given flags.
 */
package xml.model;

public abstract class Node {

    protected final int level;

    protected Node(int level) {
        this.level = level;
    }

    public static Node create(int level, short flags) {
        return new FlaggedNode(level, flags);
    }

    private static class FlaggedNode extends Node {

        private final short flags;

        private FlaggedNode(int level, short flags) {
            super(level);

            this.flags = flags;
        }
    }

}
