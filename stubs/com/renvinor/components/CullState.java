/** Stand-in for the map engine's cull state (the engine is a renderer, not rebuilt): a type only, no culling is done. */
package com.renvinor.components;

public class CullState {
}
