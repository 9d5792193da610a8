/*
 * Declares a type with no fields, methods or declared superclass.
 */
package com.badlogic.gdx.maps;

public class TileSetsLayer{
}
