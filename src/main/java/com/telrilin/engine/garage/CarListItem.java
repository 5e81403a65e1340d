/*
 * Builds one tile of the car list: a tappable background, a level badge with level and price
 * texts, a name text and, when the owning menu has loadFromMenu set, delete and rename buttons.
 * updateCar puts a car into the tile. It rebuilds a stack of body, detail, wheel and disk sprites
 * from catalog data and the car's own tuning colors, then fills the texts; passing null blanks the
 * texts. All three tap handlers read the car field, so an empty tile ignores taps.
 */
package com.telrilin.engine.garage;

import android.graphics.Color;
import android.graphics.Paint;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.scene.NodeContainer;
import com.telrilin.engine.scene.SceneNode;
import com.telrilin.engine.scene.SpriteNode;
import com.telrilin.engine.scene.TextNode;

import java.util.ArrayList;
import java.util.List;

final class CarListItem extends NodeContainer {
    /**
     * Null while the tile is empty; each tap handler returns early on null before acting.
     */
    OwnedCar car = null;
    /**
     * Sprites created by the latest updateCar call. They are released and cleared at the start of
     * the next call, so repeated updates don't leave old nodes attached.
     */
    private List carSprites = new ArrayList();
    private final SpriteNode carListBackground;
    /**
     * Stays null, like renameButton, unless the owner's loadFromMenu was set when this tile was
     * built.
     */
    private SpriteNode deleteButton;
    private final SpriteNode levelIcon;
    final TextNode nameText;
    final CarListMenu owner;
    private final TextNode levelText;
    private final TextNode priceText;
    private SpriteNode renameButton;

    /**
     * An initialFrame of 0 keeps the level badge's default frame; any other value becomes its
     * starting frame. Children are added with the background first, then the badge and the texts.
     */
    public CarListItem(CarListMenu m, int initialFrame) {
        this.carListBackground = new CarSelectTap(this, "graphics/car_list/carListItem.png");
        this.owner = m;
        this.carListBackground.setVisible(true);
        this.carListBackground.setZOrder(4);
        this.levelIcon = new SpriteNode("graphics/car_list/carLvl.png");
        if (initialFrame != 0) {
            this.levelIcon.setFrame(initialFrame);
        }
        this.levelIcon.setPos(11.0f, 10.0f);
        // The flag is read only here, so changing it later neither adds nor removes the delete and
        // rename buttons.
        if (m.loadFromMenu) {
            this.deleteButton = new DeleteButton(this, "graphics/car_list/delete.png");
            this.deleteButton.setVisible(true);
            this.deleteButton.setPos(15.0f, 38.0f);
            this.renameButton = new RenameButton(this, "graphics/car_list/rename.png");
            this.renameButton.setVisible(true);
            this.renameButton.setPos(167.0f, 38.0f);
            addChildren(new SceneNode[]{this.deleteButton, this.renameButton});
        }
        this.levelText = new TextNode("Lvl 0");
        this.levelText.setTextAlign2(Paint.Align.CENTER);
        this.levelText.setPos(35.0f, 30.0f);
        this.levelText.setTextSize2(18.0f);
        this.priceText = new TextNode("$0");
        this.priceText.setTextAlign2(Paint.Align.RIGHT);
        this.priceText.setPos(188.0f, 30.0f);
        this.nameText = new TextNode("");
        this.nameText.setTextAlign2(Paint.Align.CENTER);
        this.nameText.setTextColor(-1123669);
        this.nameText.setPos(100.0f, 146.0f);
        this.nameText.setTextSize2(18.0f);
        addChildren(this.carListBackground, this.levelIcon, this.levelText, this.priceText, this.nameText);
    }

    /**
     * A Car is created from the catalog, given this car's upgrades and recalculated, so sizes and
     * wheel and disk positions reflect the upgraded build rather than the stock one.
     */
    public final void updateCar(OwnedCar car) {
        this.car = car;
        for (SpriteNode cs : (List<SpriteNode>) this.carSprites) {
            cs.detach();
            cs.release();
        }
        this.carSprites.clear();
        if (car != null) {
            Car previewCar = car.initFromCatalog(MainMenu.instance.getGameView());
            previewCar.setUpgrades(car.toIntArray());
            previewCar.recalculate();
            float br = previewCar.getBodyScaleX();
            float bg = previewCar.getBodyScaleZ();
            float bb = previewCar.getBodyScaleY();
            // Stored tuning replaces the catalog body color when tuneA is a number; only tuneA is
            // tested, and tuneB and tuneC are taken with it. The X, Z and Y scales feed red, green
            // and blue, in that order.
            if (car != null && !Float.isNaN(car.tuneA)) {
                br = car.tuneA;
                bg = car.tuneB;
                bb = car.tuneC;
            }
            // Each channel is clamped into one range before conversion. A tuneA of 0 gives red
            // (int)(255 * 0.039215688) = 10, and a tuneA of 1 gives 240.
            if (br < 0.039215688f) {
                br = 0.039215688f;
            }
            if (bg < 0.039215688f) {
                bg = 0.039215688f;
            }
            if (bb < 0.039215688f) {
                bb = 0.039215688f;
            }
            if (br > 0.9411765f) {
                br = 0.9411765f;
            }
            if (bg > 0.9411765f) {
                bg = 0.9411765f;
            }
            if (bb > 0.9411765f) {
                bb = 0.9411765f;
            }
            // All car sprites use scale 0.42, and the wheel and disk offsets below are multiplied
            // by the same factor so they line up with the body.
            SpriteNode sprite = new SpriteNode(new StringBuilder("graphics/cars/").append(previewCar.getCarName()).append(".png").toString(), 0.42f);
            sprite.setZOrder(7);
            // The body is centered horizontally on the background. Vertically, with a background
            // 200 tall and a sprite 100 tall, y is 200 - (100 - 52) - 110 = 42.
            sprite.setPos((this.carListBackground.getWidth() - sprite.getWidth()) / 2.0f, (this.carListBackground.getHeight() - (sprite.getHeight() - 52.0f)) - 110.0f);
            sprite.setFrame(Color.argb(255, (int) (255.0f * br), (int) (255.0f * bg), (int) (255.0f * bb)));
            addChild(sprite);
            this.carSprites.add(sprite);
            SpriteNode detail = new SpriteNode(new StringBuilder("graphics/cars/").append(previewCar.getCarName()).append("_Detail.png").toString(), 0.42f);
            // The detail draws at 8, one layer above the body at 7. The wheels draw below at 6,
            // and both disks draw at 8.
            detail.setZOrder(sprite.getZOrder() + 1);
            detail.setPos((this.carListBackground.getWidth() - detail.getWidth()) / 2.0f, (this.carListBackground.getHeight() - (detail.getHeight() - 52.0f)) - 110.0f);
            addChild(detail);
            this.carSprites.add(detail);
            // Both wheels use one texture and are offset from the body's position, so the body
            // must already be placed.
            SpriteNode frontWheels = new SpriteNode(new StringBuilder("graphics/cars/").append(previewCar.getWheelTexture()).append(".png").toString(), 0.42f);
            frontWheels.setZOrder(sprite.getZOrder() - 1);
            frontWheels.setPos(sprite.getPosX() + (previewCar.wheelFrontPos.x * 0.42f), sprite.getPosY() + (previewCar.wheelFrontPos.y * 0.42f));
            addChild(frontWheels);
            this.carSprites.add(frontWheels);
            SpriteNode rearWheels = new SpriteNode(new StringBuilder("graphics/cars/").append(previewCar.getWheelTexture()).append(".png").toString(), 0.42f);
            rearWheels.setZOrder(sprite.getZOrder() - 1);
            rearWheels.setPos(sprite.getPosX() + (previewCar.wheelRearPos.x * 0.42f), sprite.getPosY() + (previewCar.wheelRearPos.y * 0.42f));
            addChild(rearWheels);
            this.carSprites.add(rearWheels);
            float dr = previewCar.getDiskScaleX();
            float dg = previewCar.getDiskScaleZ();
            float db = previewCar.getDiskScaleY();
            // The disk color follows the same override rule, keyed on tuneD, with its own clamp
            // range that yields channels of 30 to 230.
            if (car != null && !Float.isNaN(car.tuneD)) {
                dr = car.tuneD;
                dg = car.tuneE;
                db = car.tuneF;
            }
            if (dr < 0.11764706f) {
                dr = 0.11764706f;
            }
            if (dg < 0.11764706f) {
                dg = 0.11764706f;
            }
            if (db < 0.11764706f) {
                db = 0.11764706f;
            }
            if (dr > 0.9019608f) {
                dr = 0.9019608f;
            }
            if (dg > 0.9019608f) {
                dg = 0.9019608f;
            }
            if (db > 0.9019608f) {
                db = 0.9019608f;
            }
            SpriteNode carDiskFront = new SpriteNode(new StringBuilder("graphics/cars/").append(previewCar.getCarName()).append("_Disk.png").toString(), 0.42f);
            carDiskFront.setZOrder(sprite.getZOrder() + 1);
            carDiskFront.setPos(sprite.getPosX() + (previewCar.diskFrontPos.x * 0.42f), sprite.getPosY() + (previewCar.diskFrontPos.y * 0.42f));
            carDiskFront.setFrame(Color.argb(255, (int) (255.0f * dr), (int) (255.0f * dg), (int) (255.0f * db)));
            addChild(carDiskFront);
            this.carSprites.add(carDiskFront);
            SpriteNode carDiskRear = new SpriteNode(new StringBuilder("graphics/cars/").append(previewCar.getCarName()).append("_Disk.png").toString(), 0.42f);
            carDiskRear.setZOrder(sprite.getZOrder() + 1);
            carDiskRear.setPos(sprite.getPosX() + (previewCar.diskRearPos.x * 0.42f), sprite.getPosY() + (previewCar.diskRearPos.y * 0.42f));
            carDiskRear.setFrame(Color.argb(255, (int) (255.0f * dr), (int) (255.0f * dg), (int) (255.0f * db)));
            addChild(carDiskRear);
            this.carSprites.add(carDiskRear);
            // Every sprite built above is left hidden after being attached.
            for (SpriteNode view : (List<SpriteNode>) this.carSprites) {
                view.setVisible(false);
            }
            SpriteNode spriteNode = this.levelIcon;
            int level = previewCar.getLevel();
            // The level indexes a ten-entry color table for the badge frame, so getLevel must
            // return 0 to 9 or the lookup throws ArrayIndexOutOfBoundsException.
            spriteNode.setFrame(new int[]{-13488045, -15250066, -13599874, -14588869, -8422877, -9553129, -8441060, -8382953, -9079435, -14540254}[level]);
            // The display is one-based, so level 0 shows "Lvl 1".
            this.levelText.setText("Lvl " + (previewCar.getLevel() + 1));
            this.priceText.setText(new StringBuilder("$").append(car.computeCost()).toString());
            this.nameText.setText(car.carName);
            return;
        }
        // On an empty tile the texts reset, but the badge keeps the frame it last had.
        this.levelText.setText("Lvl 0");
        this.priceText.setText("$0");
        this.nameText.setText("");
    }
}
