/*
 * Maps normalized values in 0..1 to a design space: x and width scale by the design width. y is
 * flipped and squeezed into a vertical band whose length is the preview's short-to-long side ratio
 * times the design height. setup must run first, because base_y and y_length start at zero.
 */
package com.misalix.gdx;

// 0 ~ 1.0f ==> 0 ~ 480, 0 ~ 800
// 0 ~ 1.0f ==> 设备最小边对应的宽度或高度0 ~ 1.0f
@Deprecated
public class Converter {
    private float design_width = 480f, design_height = 800f;
    private float base_y;
    private float y_length; // 0~y_length

    public Converter setup(float preview_width, float preview_height, float design_width, float design_height) {
        System.out.printf("preview width = %f, preview height = %f\n", preview_width, preview_height);
        float d0_scale = preview_width/preview_height;
        // Example: a 480x640 preview gives a ratio of 0.75. With a height of 800 this gives
        // y_length 600 and base_y 700, so toY(0)=700 and toY(1)=100.
        float d1_scale = Math.min(preview_width, preview_height) / Math.max(preview_width, preview_height);
        y_length = d1_scale * design_height;
        base_y = (1 + d1_scale) * design_height/2;
        this.design_width = design_width;
        this.design_height = design_height;
        return this;
    }

    float toX(float x) {
        return design_width * x;
    }

    float toWidth(float dx) {
        return dx * design_width;
    }

    float toHeight(float dy) {
        return y_length * dy;
    }

    // y取值范围 0 ~ 1
    float toY(float y) {
        return base_y - y * y_length;
    }
}
