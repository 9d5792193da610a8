/*
 * A map layer owning one MapObjects collection, created with it.
 */
package com.badlogic.gdx.maps;

public class ObjectGroup extends MapLayer {

    private MapObjects objects = new MapObjects();

    public MapObjects getObjects () {
        return objects;
    }
}
