/*
 * Draws a pie slice of a square texture region centered on the actor's position, sweeping
 * clockwise from start to end degrees, with 0 at the top and radius as the half-side. A sweep of
 * 360 or more draws the whole square; otherwise draw_cycle rebuilds a cached vertex list when
 * needed. calc_vertex finds the edges the two angles hit and picks a cal_fan variant. That variant
 * emits the center, both edge points and the corners between them, in groups of four vertices that
 * SpriteBatch draws as quads.
 */
package com.misalix.gdx.mice;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.misalix.components.ComponentActor;
import com.misalix.components.RenderComponent;

public class CounterRenderer extends RenderComponent {
    protected float start = 0.0f;
    protected float end = 360.0f;
    protected float radius = 80.0f;
    /**
     * The setters and setRegion clear this, but actor position and color are read only on a
     * rebuild, so call invalidCache after moving or recoloring the actor.
     */
    protected boolean validCache = false;
    /**
     * Five floats per vertex (x, y, packed color, u, v); 60 floats hold twelve vertices, or three
     * quads, which is what cal_fan_ll fills.
     */
    protected float[] vertex = new float[6 * 10];
    /**
     * Count of floats of vertex in use, passed as the count to SpriteBatch.draw.
     */
    protected short idx;

    public CounterRenderer init(float start, float end, float radius) {
        this.start = start;
        this.end = end;
        this.radius = radius;
        return this;
    }

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        if (this.start != start) {
            this.start = start;
            validCache = false;
        }
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        if (this.end != end) {
            this.end = end;
            validCache = false;
        }
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        if (this.radius != radius) {
            this.radius = radius;
            validCache = false;
        }
    }

    public void invalidCache() {
        validCache = false;
    }

    void draw_cycle(SpriteBatch batch, float parentAlpha) {

        if (!validCache) {

            idx = (short) calc_vertex();

            validCache = true;
        }

        batch.draw(region.getTexture(), vertex, 0, idx);
    }


    /**
     * Maps an angle to the square edge it hits: 0 top, 1 right, 2 bottom, 3 left, each spanning 90
     * degrees around 0, 90, 180 and 270. Negative angles are raised by whole turns first; for
     * example, -30 becomes 330, then (45+330)/90 = 4 and 4 & 3 = 0, the top.
     */
    private int to_edge(float degree) {
        if (degree < 0)
            degree += (360 * ((int) (-degree + 359) / 360));

        int edge = ((int) (45 + degree) / 90) & 3;

        return edge;
    }

    int calc_vertex() {
        int idx_start = to_edge(start), idx_end = to_edge(end);
        int diff = idx_end - idx_start;

        // Edges crossed clockwise from start to end, wrapped into 0..3; start 30 (edge 0) and end
        // 200 (edge 2) give 2, drawn through corners 0 and 1.
        if (diff < 0)
            diff += 4;
        else if (diff >= 4)
            diff -= 4;

        ComponentActor ca = getActor();

        int count;
        // Actor color is packed once and baked into every vertex.
        float cc = ca.getColor().toFloatBits();
        switch (diff) {
            case 0: //90 or 360
                // On the same edge, a span under 91 is one triangle. A longer span wraps nearly a
                // full turn back onto the start edge and needs all four corners; for example, 10
                // to 350 uses cal_fan_ll.
                if (end - start < 91)
                    count = cal_fan(cc);
                else
                    count = cal_fan_ll(idx_start, cc);
                break;
            case 1:
                count = cal_fan(idx_start, cc);
                break;
            case 2:
                count = cal_fan(idx_start, idx_start + 1, cc);
                break;
            case 3:
                count = cal_fan(idx_start, idx_start + 1, idx_start + 2, cc);
                break;
            default:
                throw new IllegalStateException("shouldn't be here");
        }
        return count;
    }

    /**
     * One triangle center, start, end; the repeated center makes the quad's second triangle
     * degenerate. Writes 20 floats.
     */
    private int cal_fan(float color) {
        int count = 0;
        ComponentActor ca = getActor();
        float p_x = ca.getX(), p_y = ca.getY();
        count = addCenter(count, p_x, p_y, color);
        count = addAnglePoint(count, p_x, p_y, start, color);
        count = addAnglePoint(count, p_x, p_y, end, color);
        count = addCenter(count, p_x, p_y, color);
        return count;
    }

    /**
     * Sweep past one corner: two quads, each a real triangle (center, start, corner) or (center,
     * corner, end) plus a degenerate one; 40 floats.
     */
    private int cal_fan(int corner, float color) {
        int count = 0;
        ComponentActor ca = getActor();
        float p_x = ca.getX(), p_y = ca.getY();
        count = addCenter(count, p_x, p_y, color);
        count = addAnglePoint(count, p_x, p_y, start, color);
        count = addCorner(count, p_x, p_y, corner, color);
        count = addCenter(count, p_x, p_y, color);
        //break to two triangles
        count = addCenter(count, p_x, p_y, color);
        count = addCorner(count, p_x, p_y, corner, color);
        count = addAnglePoint(count, p_x, p_y, end, color);
        count = addCenter(count, p_x, p_y, color);
        return count;
    }

    /**
     * The first quad center, start, c1, c2 fills both of its triangles; the second quad is the
     * triangle center, c2, end. Writes 40 floats.
     */
    private int cal_fan(int c1, int c2, float color) {
        int count = 0;
        ComponentActor ca = getActor();
        float p_x = ca.getX(), p_y = ca.getY();
        count = addCenter(count, p_x, p_y, color);
        count = addAnglePoint(count, p_x, p_y, start, color);
        count = addCorner(count, p_x, p_y, c1, color);
        count = addCorner(count, p_x, p_y, c2, color);
        count = addCenter(count, p_x, p_y, color);
        count = addCorner(count, p_x, p_y, c2, color);
        count = addAnglePoint(count, p_x, p_y, end, color);
        count = addCenter(count, p_x, p_y, color);
        return count;
    }

    /**
     * Three corners: two full quads, center-start-c1-c2 and center-c2-c3-end, cover the sweep with
     * no degenerate triangle; 40 floats.
     */
    private int cal_fan(int c1, int c2, int c3, float color) {
        int count = 0;
        ComponentActor ca = getActor();
        float p_x = ca.getX(), p_y = ca.getY();
        count = addCenter(count, p_x, p_y, color);
        count = addAnglePoint(count, p_x, p_y, start, color);
        count = addCorner(count, p_x, p_y, c1, color);
        count = addCorner(count, p_x, p_y, c2, color);
        count = addCenter(count, p_x, p_y, color);
        count = addCorner(count, p_x, p_y, c2, color);
        count = addCorner(count, p_x, p_y, c3, color);
        count = addAnglePoint(count, p_x, p_y, end, color);
        return count;
    }

    /**
     * Near-full sweep starting and ending on edge c1: quads through corners c1 to c1+3, the middle
     * one a single triangle; 60 floats. Ids past 3 wrap in addCorner.
     */
    private int cal_fan_ll(int c1, float color) {
        int count = 0;
        ComponentActor ca = getActor();
        float p_x = ca.getX(), p_y = ca.getY();
        count = addCenter(count, p_x, p_y, color);
        count = addAnglePoint(count, p_x, p_y, start, color);
        count = addCorner(count, p_x, p_y, c1, color);
        count = addCorner(count, p_x, p_y, c1 + 1, color);
        count = addCenter(count, p_x, p_y, color);
        count = addCorner(count, p_x, p_y, c1 + 1, color);
        count = addCorner(count, p_x, p_y, c1 + 2, color);
        count = addCenter(count, p_x, p_y, color);

        count = addCenter(count, p_x, p_y, color);
        count = addCorner(count, p_x, p_y, c1 + 2, color);
        count = addCorner(count, p_x, p_y, c1 + 3, color);
        count = addAnglePoint(count, p_x, p_y, end, color);
        return count;
    }

    private int addCenter(int idx, float p_x, float p_y, float color) {
        vertex[idx++] = p_x;
        vertex[idx++] = p_y;
        vertex[idx++] = color;
        vertex[idx++] = (region.getU() + region.getU2()) * 0.5f;
        vertex[idx++] = (region.getV() + region.getV2()) * 0.5f;
        return idx;
    }

    private int addAnglePoint(int idx, float p_x, float p_y, float degree, float cc) {
        if (degree < 0)
            degree += (360 * ((int) (-degree + 359) / 360));

        int edge = ((int) (45 + degree) / 90) & 3;
        float t;

        // On the top and bottom edges x comes from the tangent of the angle, and on the sides y
        // comes from its cotangent (cos/sin), keeping the point on the square's border; for
        // example, 90 degrees gives y = p_y on the right side.
        switch (edge) {
            case 0:
                vertex[idx++] = (float) (p_x + radius * Math.tan(degree * Math.PI / 180));
                vertex[idx++] = p_y + radius;
                vertex[idx++] = cc;
                // u is linear in x: t runs from 0 at the left side to 2*radius at the right.
                t = vertex[idx - 3] - p_x + radius;
                vertex[idx++] = region.getU() + (region.getU2() - region.getU()) * t / (radius * 2);
                vertex[idx++] = region.getV();
                break;
            case 1:
                vertex[idx++] = p_x + radius;
                t = (float) (p_y + radius * Math.cos(degree * Math.PI / 180) / Math.sin(degree * Math.PI / 180));
                vertex[idx++] = t;
                vertex[idx++] = cc;
                vertex[idx++] = region.getU2();
                // t is the distance down from the top side, so y = p_y + radius maps to v and p_y
                // - radius to v2.
                t = radius - t + p_y;
                vertex[idx++] = region.getV() + (region.getV2() - region.getV()) * t / (radius * 2);
                break;
            case 2:
                vertex[idx++] = (float) (p_x - radius * Math.tan(degree * Math.PI / 180));
                t = vertex[idx - 1] - p_x + radius;
                vertex[idx++] = p_y - radius;
                vertex[idx++] = cc;
                vertex[idx++] = region.getU() + (region.getU2() - region.getU()) * t / (radius * 2);
                vertex[idx++] = region.getV2();
                break;
            case 3:
                vertex[idx++] = p_x - radius;
                t = (float) (p_y - radius * Math.cos(degree * Math.PI / 180) / Math.sin(degree * Math.PI / 180));
                vertex[idx++] = t;
                vertex[idx++] = cc;
                vertex[idx++] = region.getU();
                t = p_y - t + radius;
                vertex[idx++] = region.getV() + (region.getV2() - region.getV()) * t / (radius * 2);
                break;
        }

        return idx;
    }

    private int addCorner(int idx, float p_x, float p_y, int corner_id, float cc) {
        // Corners run clockwise from the top-right (0 top-right, 1 bottom-right, 2 bottom-left, 3
        // top-left), each at the end of the same-numbered edge; & 3 lets callers pass c1 + 2 and
        // beyond.
        switch (corner_id & 3) {
            case 0:
                vertex[idx++] = p_x + radius;
                vertex[idx++] = p_y + radius;
                vertex[idx++] = cc;
                vertex[idx++] = region.getU2();
                vertex[idx++] = region.getV();
                break;
            case 1:
                vertex[idx++] = p_x + radius;
                vertex[idx++] = p_y - radius;
                vertex[idx++] = cc;
                vertex[idx++] = region.getU2();
                vertex[idx++] = region.getV2();
                break;
            case 2:
                vertex[idx++] = p_x - radius;
                vertex[idx++] = p_y - radius;
                vertex[idx++] = cc;
                vertex[idx++] = region.getU();
                vertex[idx++] = region.getV2();
                break;
            case 3:
                vertex[idx++] = p_x - radius;
                vertex[idx++] = p_y + radius;
                vertex[idx++] = cc;
                vertex[idx++] = region.getU();
                vertex[idx++] = region.getV();
                break;
            default:
                throw new IllegalStateException("invalid corner id");
        }

        return idx;
    }

    TextureRegion region;

    public TextureRegion getRegion() {
        return region;
    }

    /**
     * Resizes the actor to the region's pixel size when both exist, and forces a vertex rebuild.
     */
    public void setRegion(TextureRegion region) {
        this.region = region;
        validCache = false;
        ComponentActor ca = getActor();
        if (region != null && ca != null) {
            ca.setSize(region.getRegionWidth(), region.getRegionHeight());
        }
    }

    @Override
    public void enter() {
        if (region != null) {
            ComponentActor ca = getActor();
            ca.setSize(region.getRegionWidth(), region.getRegionHeight());
        }
    }


    @Override
    public void drawC(SpriteBatch batch, float parentAlpha) {
        if (region != null && !(end <= start)) {
            ComponentActor ca = getActor();
            batch.setColor(ca.getColor());
            // Full turn: the whole region is drawn as a 2*radius square centered on the actor,
            // bypassing the vertex cache.
            if (end - start >= 360) {
                batch.draw(region, ca.getX() - radius, ca.getY() - radius,
                        radius + radius, radius + radius);
            } else {
                draw_cycle(batch, parentAlpha);
            }
        }
    }


}
