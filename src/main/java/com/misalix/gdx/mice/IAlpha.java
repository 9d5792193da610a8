/*
 * Contract for components whose opacity multiplier is set from outside.
 */
package com.misalix.gdx.mice;

public interface IAlpha
{
    void setAlpha(float a);
}
