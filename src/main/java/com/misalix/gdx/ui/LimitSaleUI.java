/*
 * Builds a limited-time sale popup: a dimming mask, a panel with six bundle items in a 3x2 grid, a
 * buy button, a countdown and a close button. Call setup before showing it, because init reads the
 * atlas and font that setup loads. Each frame, an action reads the remaining time from Settings
 * and closes the popup when it runs out. Clicks are routed by tag to buy or close. After a
 * purchase, the bundle is credited and the buy button is swapped for a GET button.
 */
package com.misalix.gdx.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.misalix.common.BaseScreen;
import com.misalix.common.LayoutUtils;
import com.misalix.common.MyNinePatch;
import com.misalix.common.Utils;
import com.misalix.common.actor.NinePatchActor;
import com.misalix.common.actor.ScalableAnchorActor;
import com.misalix.components.BMLable;
import com.misalix.components.Clicker;
import com.misalix.components.ComponentActor;
import com.misalix.components.Image;
import com.misalix.components.LightComponent;
import com.misalix.components.MiscImage;
import com.misalix.platform.FlurryMessage;
import com.misalix.platform.PlatformDC;
import com.misalix.platform.PlatformUtils;
import com.misalix.platform.Settings;

import java.util.Locale;

/**
 * 限时优惠
 */
public class LimitSaleUI extends UIEffect implements Clicker {
  // prop ids in the bundle; 6 means coins
  private static final int ids[] = { 2, 3, 4, 1, 0, 6 };
  /**
   * Parallel to ids: entry i is the amount added for ids[i] and the number shown under grid cell
   * i; %,d renders 15000 as "15,000".
   */
  private static final int nums[] = {4, 4, 3, 4, 4, 15000};

  /**
   * Panel group whose origin is the screen centre, so scale_in grows it from the middle; init also
   * declares a local gg for the buy button that hides this field.
   */
  Group gg = new Group();
  String atlas = "limitSale.atlas";
  TextureAtlas ta;
  Settings settings;
  BitmapFont font;
  BMLable timer;
  LightComponent buy_btn;
  BMLable buy_label;

  @Override
  public void onBack(BaseScreen bs) {
    on_close();
  }

  /**
   * Returns this so creation and setup can be chained.
   */
  public LimitSaleUI setup() {
    setName(getClass().getSimpleName());
    settings = PlatformDC.get().getSettings();
    ta = Utils.load_get(atlas);
    font = Utils.load_get_fnt("font/font2.fnt");

    init();
    return this;
  }

  private void init() {
    Group g = gg;
    gg.setOrigin(480f/2, 800f/2);
    addActor(gg);
    // The mask is added to this, not to the panel group, so it is not scaled, and toBack keeps it
    // behind the panel.
    Actor mask = makeMask(new TextureRegion(ta.findRegion("mask3"), 1, 1, 1, 1));
    NinePatchActor pannel = new NinePatchActor(new MyNinePatch(ta.findRegion("pannel1"), 19, 19, 27, 27));
    pannel.setSize(450f, 650f);
    NinePatchActor pannel2 = new NinePatchActor(new MyNinePatch(ta.findRegion("pannel2"), 19, 19, 27, 20));
    pannel2.setSize(410f, 430f);

    MyNinePatch patch3 = new MyNinePatch(ta.findRegion("pannel3"), 15, 15, 20, 16);
    MyNinePatch patch4 = new MyNinePatch(ta.findRegion("pannel4"), 14, 14, 19, 15);

    ScalableAnchorActor title = new ScalableAnchorActor(ta.findRegion("sale"));
    LayoutUtils.add(this, mask, 480/2, 800/2);
    mask.toBack();
    LayoutUtils.add(g, pannel, 480/2, 800/2);
    LayoutUtils.add(g, pannel2, 480/2, 800/2 + 44);
    LayoutUtils.add(g, title, 480/2, 725);

    pannel.setTouchable(Touchable.disabled);
    pannel2.setTouchable(Touchable.disabled);
    title.setTouchable(Touchable.disabled);

    // add '+' signs
    MiscImage image = new MiscImage();
    TextureRegion region = ta.findRegion("+");
    // Four plus signs sit between the columns of each row: x is 173.5 or 306.5, between cells at
    // 106/240/374, and y is yAt(0)=540 or yAt(3)=381.
    for (int i=0; i<4; ++i) {
      float x = 173.5f + (i%2) * 133;
      float y = yAt((i/2)*3);
      image.addImageData(region, x, y);
    }
    // add $
    image.addImageData(ta.findRegion("priceOff"), 480/2, 655);

    image.addImageData(region, 150, 270);
    image.addImageData(ta.findRegion("adfree"), 255, 270);

    // Attached at 0,0 because every image position added above is already in panel coordinates.
    LayoutUtils.add(g, image.tryAttachActor(), 0, 0);

    // add bg pannel
    for (int i=0; i<6; ++i) {
      // Each cell gets a 102x148 background and an 80x80 icon frame raised by 20, matching the
      // icon offset used later.
      NinePatchActor bg3 = new NinePatchActor(patch3);
      bg3.setSize(102, 148);
      float xx = xAt(i);
      float yy = yAt(i);
      LayoutUtils.add(g, bg3, xx, yy);
      NinePatchActor bg4 = new NinePatchActor(patch4);
      bg4.setSize(80, 80);
      LayoutUtils.add(g, bg4, xx, 20 + yy);
    }
    // buy btn
    Group gg = new Group();
    // Tag 2000 routes clicks to on_buy; the button's group goes straight onto this, outside the
    // scaled panel.
    LightComponent btn = buy_btn = new LightComponent();
    btn.setup(ta.findRegion("sale_btn"), 48, 16, 0, 0);
    LayoutUtils.makeBtnS(btn, 2000, this);
    ComponentActor ca = btn.tryAttachActor();
    ca.setSize(195, 76);
    LayoutUtils.add(gg, ca, 240, 175);
    gg.setOrigin(ca.getX(), ca.getY());
    // add 'sale' img
    btn.addImageData(ta.findRegion("sale_sale"), 80, 30);
    BMLable lable = buy_label = new BMLable();
    Actor a = lable.setFont(font).setText("4.99").tryAttachActor();
    a.getColor().set(144 / 255f, 69 / 255f, 4 / 255f, 255 / 255f);
    a.setScale(1.2f);
    LayoutUtils.add(gg, a, 278, ca.getY());
    addActor(gg);
    gg.addAction(LayoutUtils.autoScale());
    // 6 items number
    for (int i=0; i<6; ++i) {
      lable = new BMLable();
      Actor la = lable.setFont(font).setText(String.format(Locale.US,"%,d", nums[i])).tryAttachActor();
      la.getColor().set(14 / 255f, 101 / 255f, 144 / 255f, 255 / 255f);
      la.setScaleX(0.85f);
      // Count labels sit 43 units below the cell centre.
      LayoutUtils.add(g, la, xAt(i), yAt(i) - 37.f + -6);
    }
    StringBuilder sb = new StringBuilder();
    lable = timer = new BMLable();
    // The label and updateTime share this builder, which is cleared and refilled with the
    // remaining time on each call.
    Actor la = lable.setFont(font).setText(sb).tryAttachActor();
    la.addAction(new Action() {
      @Override
      public boolean act(float delta) {
        // In scene2d, returning true finishes and removes the action, so the countdown stops once
        // time ends or after a purchase.
        return updateTime(delta, sb);
      }
    });
    LayoutUtils.add(g, la, 480/2, btn.getActor().getY() - 60);
    // items pic
    String[] icons = new String[] { "icon_2", "icon_3", "icon_4", "icon_1", "icon_0", "goods_icon_0" };
    TextureAtlas tas = Utils.load_get("shop.atlas");

    MiscImage icon = new MiscImage();
    for (int i=0; i<6; ++i) {
      TextureRegion reg = tas.findRegion(icons[i]);
      icon.addImageData(reg, xAt(i), yAt(i) + 20);
    }
    LayoutUtils.add(g, icon.tryAttachActor(), 0, 0);
    // tas now points at ui.atlas for the close button, whose tag 10005 routes to on_close.
    tas = Utils.load_get("ui.atlas");
    Image X = new Image().setRegion(tas.findRegion("x"));
    LayoutUtils.makeBtn(X, 10005, this);
    LayoutUtils.add(g, X.tryAttachActor(), 450f, 720f);

    // flurry
    PlatformUtils.flurry(FlurryMessage.store("limited_offer", "show"));
  }

  /**
   * Only the panel group is scaled; the mask and buy-button group stay put.
   */
  public UIEffect scale_in(float dt) {
    return super.scale_in(gg, dt);
  }

  /**
   * updateLS gives milliseconds left. A negative value ends the timer, clamps the display to 0 and
   * exits. Example: 3,725,000 ms becomes 3725 s for appendHMS. Once timer is null, it returns true
   * without touching sb.
   */
  boolean updateTime(float delta, StringBuilder sb) {
    boolean end = true;
    if (timer != null) {
      long left = settings.updateLS();
      if (left >= 0) {
        end = false;
      }
      if (end) {
        left = 0; on_timeout();
      }
      sb.setLength(0);
      left /= 1000;
      Utils.appendHMS(sb, left);
    }
    return end;
  }

  void on_timeout() {
    onExit();
  }

  /**
   * Column i%3 maps to x 106, 240 or 374; yAt maps row i/3 to y 540 or 381.
   */
  float xAt(int i) {
    return ((i%3)-1) * 134 + 240;
  }

  float yAt(int i) {
    return 540 - (i/3)*159;
  }

  @Override
  protected void onExit() {
    // Removes the popup and unloads limitSale.atlas; shop.atlas and ui.atlas are not unloaded
    // here.
    super.onExit();
    remove();
    Utils.unload(atlas);
  }

  void on_close() {
    // Blocks further clicks while the scale-out animation plays.
    setTouchable(Touchable.disabled);
    scale_out(.3f);
  }

  void on_buy() {
    // Only starts the platform purchase of goods 6; crediting happens in on_buy_success or
    // onSuccess.
    PlatformUtils.buyGoods(6);
  }

  void on_buy_success() {
    // Id 6 adds coins; any other id raises that prop's count by nums[i].
    for (int i=0; i<ids.length; ++i) {
      int id = ids[i];
      if (id == 6) {
        settings.addCoins(nums[i]);
      } else {
        int n = settings.getPropNumber(id) + nums[i];
        settings.putPropNumber(id, n);
      }
    }
    settings.setBuyLimitSaleOK();
    settings.pauseFlush();
    PlatformUtils.flurry(FlurryMessage.store("limited_offer", "buy"));
    show_box_dialog();
  }

  /**
   * Static version of on_buy_success, needing no instance reference; it still credits the bundle
   * if no popup is open.
   */
  public static void onSuccess() {
    Settings settings = PlatformDC.get().getSettings();
    for (int i=0; i<ids.length; ++i) {
      int id = ids[i];
      if (id == 6) {
        settings.addCoins(nums[i]);
      } else {
        int n = settings.getPropNumber(id) + nums[i];
        settings.putPropNumber(id, n);
      }
    }
    settings.setBuyLimitSaleOK();
    settings.pauseFlush();
    PlatformUtils.flurry(FlurryMessage.store("limited_offer", "buy"));
    // show dialog
    BaseScreen screen = Utils.getBaseGame().getBaseScreen();
    // Finds the popup by the name set in setup; if none is on stage, only the crediting happens.
    Actor actor = screen.getStage().getRoot().findActor(LimitSaleUI.class.getSimpleName());
    if (actor instanceof LimitSaleUI) {
      LimitSaleUI ui = (LimitSaleUI)actor;
      ui.show_box_dialog();
    }
  }

  private void show_box_dialog() {
    float y = buy_btn.tryAttachActor().getY();
    buy_btn.tryAttachActor().remove();
    buy_label.tryAttachActor().remove();
    timer.tryAttachActor().remove();
    // Nulling timer makes updateTime return true, which ends the countdown action.
    timer = null;
    TextureAtlas ta = Utils.load_get("ui.atlas");
    // The GET button takes the old button's y, grows to 190x90 over 0.35 s and starts autoScale
    // after 0.4 s; its tag 10005 closes the popup.
    LightComponent lc = new LightComponent().addImageData(ta.findRegion("GET"));
    lc.setup(ta.findRegion("r"), 13, 13, 17, 17);
    ComponentActor actor = lc.tryAttachActor();
    LayoutUtils.makeBtnS(lc, 10005, this);
    LayoutUtils.add(this, actor, 240, y);
    actor.addAction(Actions.sizeTo(190, 90, .35f));
    actor.addAction(Actions.delay(.4f, LayoutUtils.autoScale()));
  }

  @Override
  public void click(Actor actor) {
    // Every clicker here is a ComponentActor; tags other than 2000 and 10005 are ignored.
    switch (((ComponentActor) actor).getTag()) {
      case 2000:
        on_buy();
        break;
      case 10005:
        on_close();
        break;
    }
  }
}
