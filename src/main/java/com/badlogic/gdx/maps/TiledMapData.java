package com.badlogic.gdx.maps;

import com.badlogic.gdx.utils.IntMap;

/**
 * Tile properties are keyed by gid.
 */
public class TiledMapData extends Map {

    /** Store tile's info, keyed by gid */
    IntMap<MapProperties> tile_properties;
}
