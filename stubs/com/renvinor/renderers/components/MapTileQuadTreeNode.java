/** Stand-in for the map engine's tile quad tree node (the engine is a renderer, not rebuilt): a tile with its quad tree id, parent, children and box. */
package com.renvinor.renderers.components;

import com.renvinor.components.CameraState;
import com.renvinor.components.MapTile;
import com.renvinor.components.Point3D;

public class MapTileQuadTreeNode extends MapTile {
    /** Child index: 0 top left, 1 top right, 2 bottom left, 3 bottom right. */
    public final int nodeType;
    public final long id;
    public final MapTileQuadTreeNode parent;
    public MapTileQuadTreeNode topLeft;
    public MapTileQuadTreeNode topRight;
    public MapTileQuadTreeNode bottomLeft;
    public MapTileQuadTreeNode bottomRight;
    public Box bounds;

    public MapTileQuadTreeNode(MapTileQuadTreeNode parent, int nodeType, int x, int y, int zoom) {
        super(x, y, zoom);
        this.parent = parent;
        this.nodeType = nodeType;
        // tiles of lower zooms come first: (4^zoom - 1) / 3 of them
        this.id = ((1L << (2 * zoom)) - 1) / 3 + ((long) y << zoom) + x;
    }

    public MapTileQuadTreeNode getChild(int index) {
        switch (index) {
            case 0:
                return topLeft != null ? topLeft : (topLeft = child(0));
            case 1:
                return topRight != null ? topRight : (topRight = child(1));
            case 2:
                return bottomLeft != null ? bottomLeft : (bottomLeft = child(2));
            default:
                return bottomRight != null ? bottomRight : (bottomRight = child(3));
        }
    }

    private MapTileQuadTreeNode child(int index) {
        return new MapTileQuadTreeNode(this, index, 2 * x + (index & 1), 2 * y + (index >> 1), zoom + 1);
    }

    /** x of a child of the given type, in halves of its parent counted from the left. */
    public static float getChildX(int x, int nodeType) {
        return 2 * x + (nodeType & 1);
    }

    /** y of a child of the given type, in halves of its parent counted from the bottom. */
    public static float getChildY(int y, int nodeType) {
        return 2 * y + (nodeType < 2 ? 1 : 0);
    }

    /** A render-space box, tested against a view frustum. */
    public static class Box {
        private final Point3D[] corners;

        public Box(Point3D[] corners) {
            this.corners = corners;
        }

        public boolean testIntersection(CameraState.Frustum frustum, Point3D cameraPos) {
            return frustum.testIntersection(corners);
        }
    }
}
