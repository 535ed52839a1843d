package com.opensource.svgaplayer.proto;

/**
 * Stand-in for the SVGA player's protobuf ShapeEntity (com.github.yyued:SVGAPlayer-Android, JitPack
 * only, not served). Only its enums are named by the app (app.svga.ShapeSwitchMaps); the constants
 * keep the order of svga.proto. Vector shapes are not drawn by this stand-in.
 */
public final class ShapeEntity {
    public enum ShapeType {
        SHAPE, RECT, ELLIPSE, KEEP
    }

    public static final class ShapeStyle {
        public enum LineCap {
            LineCap_BUTT, LineCap_ROUND, LineCap_SQUARE
        }

        public enum LineJoin {
            LineJoin_MITER, LineJoin_ROUND, LineJoin_BEVEL
        }

        private ShapeStyle() {
        }
    }

    private ShapeEntity() {
    }
}
