/*
 * A desktop libGDX demo: a left-hand menu of buttons, each of which clears the right-hand content
 * area and rebuilds it with one example of the Box layout classes, alone or mixed with standard
 * scene2d widgets. create builds the stage, skin and two-pane layout, then registers every demo
 * through defineButton, whose click handler resets the stage and content box before calling that
 * demo method. The demo methods build their actors through the static button, label and texture
 * helpers, which read the static skin, so they can only run after create has loaded it. The
 * particle texture is loaded once on first use and released in dispose with the stage and skin.
 */
package net.quamefen.snake.engine.tool.boxlayoutdemo;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Tooltip;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.Arrays;
import java.util.List;

import net.quamefen.snake.common.util.Consumer;
import net.quamefen.snake.engine.client.boxlayout.Align;
import net.quamefen.snake.engine.client.boxlayout.Box;
import net.quamefen.snake.engine.client.boxlayout.BoxChildProps;
import net.quamefen.snake.engine.client.boxlayout.HAlign;
import net.quamefen.snake.engine.client.boxlayout.HorizontalLayout;
import net.quamefen.snake.engine.client.boxlayout.TileLayout;
import net.quamefen.snake.engine.client.boxlayout.VAlign;
import net.quamefen.snake.engine.client.boxlayout.VerticalLayout;
import net.quamefen.snake.engine.client.util.PixmapCache;

public class BoxLayoutDemo extends ApplicationAdapter {

    /**
     * Static so the static button and label factories can reach it; it is null until create runs,
     * and those factories fail before then.
     */
    public static Skin skin;

    public Stage stage;

    /**
     * Loaded lazily by getParticleTexture and shared by every demo that shows the particle image,
     * so one texture serves all of them and dispose frees it only if it was loaded.
     */
    private Texture particleTexture;


    @Override
    public void create () {
        // ScreenViewport maps one world unit to one screen pixel, so the fixed pixel sizes used by
        // the demos stay the same size when the window is resized.
        stage = new Stage(new ScreenViewport());
        skin = new Skin(Gdx.files.internal("uiskin.json"));
        // Without routing input to the stage, no button, text field or tooltip in any demo would
        // react.
        Gdx.input.setInputProcessor(stage);

        // The root row fills the stage and holds two children: a fixed-width menu column and the
        // content area that takes the rest.
        Box layout = Box.hbox().fillParent();

        Box menu = Box.vbox(2).padding(10);
        // The menu column is 160 wide and full height; the vertical box of menu buttons sits
        // inside it at the top center, offset 50 in y.
        layout.child(Box.props().width(160).fillHeight(), Box.box().child(Box.props().pos(Align.CENTER_TOP, 0, 50),
                menu));

        // Every demo is built into this box; defineButton clears it before each new demo, so demos
        // never stack up inside it.
        Box contentBox = Box.box();
        layout.child(Box.props().fillParent(), contentBox);

        // Added first, so this layout is child 0 of the stage root, the one child that
        // defineButton's cleanup loop keeps.
        stage.addActor(layout);
        // Draws debug outlines for every actor, which makes the bounds each layout computes
        // visible on screen.
        stage.setDebugAll(true);


        // Menu buttons appear in the order of these calls; each anonymous Consumer only forwards
        // the content box to one demo method.
        defineButton(menu, contentBox, "Align", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                alignDemo(box);
            }
        });

        defineButton(menu, contentBox, "InferSize", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                inferSizeDemo(box);
            }
        });

        defineButton(menu, contentBox, "HBox", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
               hBoxDemo(box);
            }
        });

        defineButton(menu, contentBox, "HBox Weight", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                hBoxWeightDemo(box);
            }
        });

        defineButton(menu, contentBox, "HBox HAlign", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                hBoxHAlign(box);
            }
        });

        defineButton(menu, contentBox, "VBox", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                vBoxDemo(box);
            }
        });

        defineButton(menu, contentBox, "VBox VAlign", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                vBoxVAlign(box);
            }
        });

        defineButton(menu, contentBox, "Tile Columns", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                tileColumns(box);
            }
        });

        defineButton(menu, contentBox, "Demo1", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                demo1(box);
            }
        });

        defineButton(menu, contentBox, "Demo2", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                demo2(box);
            }
        });

        defineButton(menu, contentBox, "Compatibility1", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                compatibility1Demo(box);
            }
        });

        defineButton(menu, contentBox, "Compatibility2", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                compatibility2Demo(box);
            }
        });

        defineButton(menu, contentBox, "Group In Box", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                groupInsideBox(box);
            }
        });

        defineButton(menu, contentBox, "Extending Box", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                extendingBoxDemo(box);
            }
        });

        defineButton(menu, contentBox, "Tree", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                treeDemo(box);
            }
        });

        defineButton(menu, contentBox, "Label Size", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                labelSizeDemo(box);
            }
        });

        defineButton(menu, contentBox, "Label Wrap", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                labelWrapDemo(box);
            }
        });

        defineButton(menu, contentBox, "Tooltip", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                tooltipDemo(box);
            }
        });

        defineButton(menu, contentBox, "Tabs", new Consumer<Box>() {
            @Override
            public void accept(Box box) {
                tabsDemo(box);
            }
        });
    }

    @Override
    public void dispose () {
        // The particle texture is freed only if some demo loaded it, because getParticleTexture
        // creates it on demand.
        stage.dispose();
        if (particleTexture != null) {
            particleTexture.dispose();
        }
        skin.dispose();
    }

    /**
     * Creates the texture on the first call and returns the same instance afterwards, so image
     * actors in different demos share it.
     */
    private Texture getParticleTexture() {
        if (particleTexture == null) {
            particleTexture = new Texture(Gdx.files.internal("pre_particle.png"));
        }
        return particleTexture;
    }

    @Override
    public void render () {
        // act runs before drawing so that actions, layout and input-driven changes of this frame
        // are applied before the stage is drawn.
        stage.act();

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the camera, so with the ScreenViewport the origin stays at the
        // lower-left corner after a resize.
        stage.getViewport().update(width, height, true);
    }

    static public void main (String[] argv) {
        // Starts the desktop backend with a 1024 by 768 window; LwjglApplication then calls
        // create, render, resize and dispose on the demo.
        LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
        cfg.title = "BoxLayoutDemo";
        cfg.width = 1024;
        cfg.height = 768;

        new LwjglApplication(new BoxLayoutDemo(), cfg);
    }

    /**
     *
     * @param box to fill
     */
    private void alignDemo(Box box) {
        // One listener instance is shared by all nine buttons; getListenerActor returns the button
        // this listener was attached to, so each click moves only that button's props.
        ClickListener moveBtnListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                BoxChildProps props = Box.getProps(event.getListenerActor());
                // Shifts the clicked button 10 up and 10 right from its current offset, e.g. a
                // button at offset (0, 0) moves to (10, 10) after one click and (20, 20) after
                // two.
                props.x(props.getX() + 10);
                props.y(props.getY() + 10);
            }
        };

        // Nine buttons, one per Align value used here, each at zero offset, so their starting
        // positions show where each alignment anchors a child in the 700 by 700 box; only the
        // center one has a set height of 180.
        Box alignBox = Box.box();
        alignBox
                .child(Box.props(Align.LEFT_BOTTOM, 0, 0), button("LEFT_BOTTOM", moveBtnListener))
                .child(Box.props(Align.LEFT_CENTER, 0, 0), button("LEFT_CENTER", moveBtnListener))
                .child(Box.props(Align.LEFT_TOP, 0, 0), button("LEFT_TOP", moveBtnListener))

                .child(Box.props(Align.RIGHT_BOTTOM, 0, 0), button("RIGHT_BOTTOM", moveBtnListener))
                .child(Box.props(Align.RIGHT_CENTER, 0, 0), button("RIGHT_CENTER", moveBtnListener))
                .child(Box.props(Align.RIGHT_TOP, 0, 0), button("RIGHT_TOP", moveBtnListener))

                .child(Box.props(Align.CENTER_BOTTOM, 0, 0), button("CENTER_BOTTOM", moveBtnListener))
                .child(Box.props(Align.CENTER_TOP, 0, 0), button("CENTER_TOP", moveBtnListener))

                .child(Box.props(Align.CENTER, 0, 0).height(180), button("CENTER", moveBtnListener));

        box.child(Box.props(Align.CENTER, 0, 0, 700, 700), alignBox);

    }

    /**
     *
     * @param box to fill
     */
    private void inferSizeDemo(Box box) {
        Box root = Box.box();
        // The root box gets no explicit size from its props; it holds the splash image anchored at
        // the lower-left corner and an x button at the upper-right corner, 5 in from each edge,
        // whose width is given as half (0.5) of the parent.
        root.child(Box.props(Align.LEFT_BOTTOM, 0, 0), new Image(getSplashTexture()))
            .child(Box.props(Align.RIGHT_TOP, 5, 5).percentWidth(0.5f), button("x"));

        box.child(Box.props(Align.CENTER, 0, 0), root);

    }

    /**
     *
     * @param box to fill
     */
    private void hBoxDemo(Box box) {
        // Children get different heights (40, 40, 80, 40, 20) so the MIDDLE vertical alignment of
        // the row is visible against the 80-high button.
        Box row = Box.hbox(VAlign.MIDDLE, 10);
        row
            .child(Box.props().height(40), button("B1"))
            .child(Box.props().height(40), button("B2"))
            .child(Box.props().height(80), button("B3"))
            .child(Box.props().height(40), button("B4"))
            .child(Box.props().height(20), button("B5"));

            box.child(Box.props(Align.CENTER, 0, 0), row);
    }

    /**
     *
     * @param box to fill
     */
    private void hBoxHAlign(Box box) {
        Box root = Box.box();
        // Six rows of five 30-wide labels, so each row's content is 150 wide; the first three rows
        // are only 100 wide, so the content overflows, and the last three are 200 wide, leaving 50
        // spare, which shows how LEFT, CENTER and RIGHT place content in both cases.
        root.child(Box.props(Align.CENTER, 0, 150).size(100, 40),
                Box.box().layout(new HorizontalLayout(net.quamefen.snake.engine.client.boxlayout.VAlign.MIDDLE, HAlign.LEFT, 0))
                        .child(Box.props().width(30), label("L1"))
                        .child(Box.props().width(30), label("L2"))
                        .child(Box.props().width(30), label("L3"))
                        .child(Box.props().width(30), label("L4"))
                        .child(Box.props().width(30), label("L5")))

            .child(Box.props(Align.CENTER, 0, 100).size(100, 40),
                Box.box().layout(new HorizontalLayout(net.quamefen.snake.engine.client.boxlayout.VAlign.MIDDLE, HAlign.CENTER, 0))
                        .child(Box.props().width(30), label("C1"))
                        .child(Box.props().width(30), label("C2"))
                        .child(Box.props().width(30), label("C3"))
                        .child(Box.props().width(30), label("C4"))
                        .child(Box.props().width(30), label("C5")))

            .child(Box.props(Align.CENTER, 0, 50).size(100, 40),
                Box.box().layout(new HorizontalLayout(VAlign.MIDDLE, HAlign.RIGHT, 0))
                        .child(Box.props().width(30), label("R1"))
                        .child(Box.props().width(30), label("R2"))
                        .child(Box.props().width(30), label("R3"))
                        .child(Box.props().width(30), label("R4"))
                        .child(Box.props().width(30), label("R5")));



        // Same three alignments as above but in 200-wide rows, at y offsets -50, -100 and -150
        // below the center, mirroring the narrow rows at 150, 100 and 50 above it.
        root.child(Box.props(Align.CENTER, 0, -50).size(200, 40),
                Box.box().layout(new HorizontalLayout(net.quamefen.snake.engine.client.boxlayout.VAlign.MIDDLE, HAlign.LEFT, 0))
                        .child(Box.props().width(30), label("L1"))
                        .child(Box.props().width(30), label("L2"))
                        .child(Box.props().width(30), label("L3"))
                        .child(Box.props().width(30), label("L4"))
                        .child(Box.props().width(30), label("L5")))

                .child(Box.props(Align.CENTER, 0, -100).size(200, 40),
                        Box.box().layout(new HorizontalLayout(net.quamefen.snake.engine.client.boxlayout.VAlign.MIDDLE, HAlign.CENTER, 0))
                                .child(Box.props().width(30), label("C1"))
                                .child(Box.props().width(30), label("C2"))
                                .child(Box.props().width(30), label("C3"))
                                .child(Box.props().width(30), label("C4"))
                                .child(Box.props().width(30), label("C5")))

                .child(Box.props(Align.CENTER, 0, -150).size(200, 40),
                        Box.box().layout(new HorizontalLayout(VAlign.MIDDLE, HAlign.RIGHT, 0))
                                .child(Box.props().width(30), label("R1"))
                                .child(Box.props().width(30), label("R2"))
                                .child(Box.props().width(30), label("R3"))
                                .child(Box.props().width(30), label("R4"))
                                .child(Box.props().width(30), label("R5")));


        // The 500 by 500 root gives room for all six rows, which sit from 150 above to 150 below
        // its center.
        box.child(Box.props(Align.CENTER, 0, 0).size(500, 500), root);
    }

    /**
     *
     * @param box to fill
     */
    private void hBoxWeightDemo(Box box) {
        Box row = Box.hbox();
        // Mixes an auto-sized label, three children given as fractions of width that add up to 1.0
        // (0.3 + 0.5 + 0.2) and one fixed 50-wide child, inside a row fixed at 500 wide.
        row.child(Box.props(), label("Auto detected size"))
            .child(Box.props().percentWidth(0.3f), button("30%"))
            .child(Box.props().percentWidth(0.5f), button("50%"))
            .child(Box.props().percentWidth(0.2f), button("20%"))
            .child(Box.props().width(50), button("50px"));

        box.child(Box.props(Align.CENTER, 0, 0).width(500), row);
    }

    /**
     *
     * @param box to fill
     */
    private void vBoxDemo(Box box) {
        // Vertical counterpart of hBoxDemo: widths of 40, 40, 80, 40 and 20 make the CENTER
        // horizontal alignment of the column visible.
        Box column = Box.vbox(HAlign.CENTER, 10);
        column
            .child(Box.props().width(40), button("B1"))
            .child(Box.props().width(40), button("B2"))
            .child(Box.props().width(80), button("B3"))
            .child(Box.props().width(40), button("B4"))
            .child(Box.props().width(20), button("B5"));

            box.child(Box.props(Align.CENTER, 0, 0), column);
    }

    /**
     *
     * @param box to fill
     */
    private void vBoxVAlign(Box box) {
        Box root = Box.box();
        // Six columns of five 30-high labels, each 150 of content; the first three columns are 100
        // high, so the content overflows, and the last three are 200 high, which shows TOP, MIDDLE
        // and BOTTOM placement both ways.
        root.child(Box.props(Align.CENTER,  150, 0).size(40, 100),
                Box.box().layout(new VerticalLayout(HAlign.CENTER, VAlign.TOP, 0))
                        .child(Box.props().height(30), label("T1"))
                        .child(Box.props().height(30), label("T2"))
                        .child(Box.props().height(30), label("T3"))
                        .child(Box.props().height(30), label("T4"))
                        .child(Box.props().height(30), label("T5")))

                .child(Box.props(Align.CENTER,  100, 0).size(40, 100),
                        Box.box().layout(new VerticalLayout(HAlign.CENTER, VAlign.MIDDLE, 0))
                                .child(Box.props().height(30), label("M1"))
                                .child(Box.props().height(30), label("M2"))
                                .child(Box.props().height(30), label("M3"))
                                .child(Box.props().height(30), label("M4"))
                                .child(Box.props().height(30), label("M5")))

                .child(Box.props(Align.CENTER,  50, 0).size(40, 100),
                        Box.box().layout(new VerticalLayout(HAlign.CENTER, VAlign.BOTTOM, 0))
                                .child(Box.props().height(30), label("B1"))
                                .child(Box.props().height(30), label("B2"))
                                .child(Box.props().height(30), label("B3"))
                                .child(Box.props().height(30), label("B4"))
                                .child(Box.props().height(30), label("B5")));



        // The 200-high columns sit at x offsets -50, -100 and -150, mirroring the 100-high ones at
        // 150, 100 and 50.
        root.child(Box.props(Align.CENTER,  -50, 0).size(40, 200),
                Box.box().layout(new VerticalLayout(HAlign.CENTER, VAlign.TOP, 0))
                        .child(Box.props().height(30), label("T1"))
                        .child(Box.props().height(30), label("T2"))
                        .child(Box.props().height(30), label("T3"))
                        .child(Box.props().height(30), label("T4"))
                        .child(Box.props().height(30), label("T5")))

                .child(Box.props(Align.CENTER,  -100, 0).size(40, 200),
                        Box.box().layout(new VerticalLayout(HAlign.CENTER, VAlign.MIDDLE, 0))
                                .child(Box.props().height(30), label("M1"))
                                .child(Box.props().height(30), label("M2"))
                                .child(Box.props().height(30), label("M3"))
                                .child(Box.props().height(30), label("M4"))
                                .child(Box.props().height(30), label("M5")))

                .child(Box.props(Align.CENTER,  -150, 0).size(40, 200),
                        Box.box().layout(new VerticalLayout(HAlign.CENTER, VAlign.BOTTOM, 0))
                                .child(Box.props().height(30), label("B1"))
                                .child(Box.props().height(30), label("B2"))
                                .child(Box.props().height(30), label("B3"))
                                .child(Box.props().height(30), label("B4"))
                                .child(Box.props().height(30), label("B5")));

        box.child(Box.props(Align.CENTER, 0, 0).size(500, 500), root);
    }

    /**
     *
     * @param box to fill
     */
    private void tileColumns(Box box) {
        Box tiles = Box.box();
        // The ten buttons are added with child(actor) and no props, so the TileLayout alone
        // decides their position and size; padding(10) adds space inside the box around the tiles.
        tiles.layout(new TileLayout(3, 10)).padding(10)
                .child(button("0"))
                .child(button("1"))
                .child(button("2"))
                .child(button("3"))
                .child(button("4"))
                .child(button("5"))
                .child(button("6"))
                .child(button("7"))
                .child(button("8"))
                .child(button("9"));

        box.child(Box.props(Align.CENTER, 0, 0), tiles);
    }

    /**
     *
     * @param box to fill
     */
    private void demo1(Box box) {
        Box root = Box.box();
        // Root is 500 by 500 with a two-button column at the upper right, a three-button column at
        // the upper left, both 10 in from the corner, and a full-width strip 200 high along the
        // bottom.
        root
                .child(Box.props(Align.RIGHT_TOP, 10, 10), Box.vbox().child(button("B1")).child(button("B2")))
                .child(Box.props(Align.LEFT_TOP, 10, 10), Box.vbox().child(button("B1")).child(button("B2")).child(button("B3")))
                .child(Box.props().fillWidth().height(200).align(Align.CENTER_BOTTOM),
                        Box.box().child(Box.props(Align.CENTER), new Image(getParticleTexture()))
                .child(Box.props(Align.RIGHT_TOP), label("text right top"))
                .child(Box.props(Align.CENTER_TOP), label("center top")));

        box.child(Box.props(Align.CENTER, 0, 0, 500, 500), root);
    }

    /**
     *
     * @param box to fill
     */
    private void demo2(Box box) {
        // A horizontal row: a 100-wide full-height sidebar whose button column is anchored at its
        // top center, then a panel that takes the remaining space, with the particle image
        // centered and an x button 5 in from the upper-right corner.
        Box root = Box.hbox(10);
        root
                .child(Box.props().width(100).fillHeight(), Box.box()
                        .child(Box.props().align(Align.CENTER_TOP), Box.vbox().child(button("B1")).child(button("B2"))))


                .child(Box.props().fillParent(), Box.box()
                        .child(Box.props(Align.CENTER, 0, 0), new Image(getParticleTexture()))
                .child(Box.props(Align.RIGHT_TOP, 5, 5), button("x")));


        box.child(Box.props(Align.CENTER, 0, 0, 500, 500), root);
    }

    /**
     *
     * @param box to fill
     */
    private void compatibility1Demo(Box box) {
        // The box argument is not used: the demo is placed in a standard Window, and a Container
        // then puts it on the stage directly, outside the content box.
        Table content = new Window("LibGDX Standard Window", skin);
        Box root = Box.box();
        root.child(Box.props(Align.CENTER), new Image(getSplashTexture()))
                .child(Box.props(Align.RIGHT_TOP, 10, 10), button("x"));

        // A Box is added as a cell of the Window, a Table, to show a box inside the standard Table
        // layout.
        content.add(root);

        // The Container fills the stage and centers its 500 by 500 child, covering the menu area
        // too.
        Container container = new Container(content);
        container.setFillParent(true);
        container.center();
        container.size(500, 500);

        // This actor is a second child of the stage root, so the next menu click removes it in
        // defineButton's cleanup loop; container.clear alone would not reach it.
        stage.addActor(container);
    }

    /**
     *
     * @param box to fill
     */
    private void compatibility2Demo(Box box) {
        // A plain scene2d Table of three rows (two label and text field pairs, then a save and a
        // cancel button, all cells 100 wide) placed as one child of a centered vertical box
        // between other buttons.
        Table table = new Table();
        table.add(new Label("Name:", skin));
        table.add(new TextField("", skin)).width(100.0f);
        table.row();
        table.add(new Label("Address:", skin));
        table.add(new TextField("", skin)).width(100.0f);
        table.row();
        table.add(button("save")).width(100.0f);
        table.add(button("cancel")).width(100.0f);
        Box root = Box.box();
        root
                .child(Box.props(Align.CENTER),
                        Box.vbox(HAlign.CENTER, 30).padding(10)
                                .child(button("BUTTON1"))
                                .child(table)
                                .child(button("BUTTON2"))
                                .child(button("BUTTON3")));

        box.child(Box.props(Align.CENTER, 0, 0, 500, 500), root);
    }

    /**
     *
     * @param box to fill
     */
    private void groupInsideBox(Box box) {
        Box root = Box.box();
        // A bare Group has no preferred size of its own, so its size comes only from the 100 by
        // 100 set in the props.
        root.child(Box.props(Align.CENTER).size(100, 100), new Group());

        box.child(Box.props(Align.CENTER, 0, 0, 500, 500), root);
    }

    /**
     *
     * @param box to fill
     */
    private void extendingBoxDemo(Box box) {
        Box root = Box.box();
        BoxChildProps props = Box.props(Align.CENTER);

        // ButtonList is a Box subclass, so it takes a layout like any box; the HorizontalLayout
        // lines its buttons up in a row.
        ButtonList list = new ButtonList();
        list.layout(new HorizontalLayout());

        root.child(props, list);
        // update runs after the list is added to root; it creates four buttons from nothing and
        // labels them A, B, C and D.
        list.update(Arrays.asList("A", "B", "C", "D"));

        box.child(Box.props(Align.CENTER, 0, 0, 500, 500), root);
    }

    /**
     *
     * @param box to fill
     */
    private void treeDemo(Box box) {
        Box root = Box.box();
        BoxChildProps props = Box.props(Align.CENTER).width(200).fillHeight();

        // A standard Tree as a Box child, 200 wide and filling the root's height.
        Tree tree = new Tree(skin);

        root.child(props, tree);

        // Five top-level nodes, each a label with three button children, so the tree holds 5 plus
        // 15 nodes in all.
        for (int i = 0; i < 5; i++) {
            Tree.Node level1 = new MyNode(label("level1:" + i));
            level1.add(new MyNode(button("level2:0")));
            level1.add(new MyNode(button("level2:1")));
            level1.add(new MyNode(button("level2:2")));
            tree.add(level1);
        }

        box.child(Box.props(Align.CENTER, 0, 0, 500, 500), root);
    }

    /**
     *
     * @param box to fill
     */
    private void labelSizeDemo(Box box) {
        Box root = Box.box();
        BoxChildProps props = Box.props(Align.CENTER);

        Box column = Box.vbox(HAlign.RIGHT, 5).padding(5);

        // Final so the anonymous listeners below can capture it; the label is added with no props,
        // so its size comes from its text.
        final Label label = label("SHORT");
        column
                .child(label)
                .child(button("long", new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Replaces the short text with a much longer one, so the label and its
                        // right-aligned column have to take a wider size.
                        label.setText("LOOOONG LABEL TEXT !!!!!");
                    }
                }))
                .child(button("short", new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        label.setText("SHORT");
                    }
                }));

        root.child(props, column);

        box.child(Box.props(Align.CENTER, 0, 0, 500, 500), root);
    }

    /**
     *
     * @param box to fill
     */
    private void labelWrapDemo(Box box) {
        Box root = Box.box();
        BoxChildProps props = Box.props(Align.CENTER);

        Box column = Box.vbox(HAlign.RIGHT, 5).padding(5);

        final Label label = label("INITIAL TEXT");

        column
                .child(Box.props().width(200), label)
                .child(button("append", new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Each click appends " hello", e.g. after two clicks the text is "INITIAL
                        // TEXT hello hello".
                        label.setText(label.getText() + " hello");
                    }
                }));

        root.child(props, column);
        // Wrap is switched on after the label is already in the column; it still takes effect
        // because the label reads the flag when it is next laid out.
        label.setWrap(true);

        box.child(Box.props(Align.CENTER, 0, 0, 500, 500), root);
    }

    /**
     *
     * @param box to fill
     */
    private void tooltipDemo(Box box) {
        Box root = Box.box();
        BoxChildProps props = Box.props(Align.CENTER);


        final Actor targetActor = button("TEST");
        root.child(props, targetActor);

        // This long text only wraps because the label also gets a 200 width in the tooltip box
        // below.
        Label tooltipLabel1 = label("LONG TEXT LONG TEXT LONG TEXT LONG TEXT LONG TEXT");
        tooltipLabel1.setWrap(true);

        Box tooltipContent = Box.vbox();
        // The red background is drawn behind the whole tooltip box, so its size on screen shows
        // the size the box works out for its three rows.
        tooltipContent.background(PixmapCache.getColorDrawable(Color.RED))
                .child(label("ROW1"))
                .child(label("ROW2"))
                .child(Box.props().width(200), tooltipLabel1);

        // A Box serves as tooltip content; setInstant shows it at once, with no hover delay, and
        // the tooltip works as an input listener on the button.
        Tooltip<Box> tooltip = new Tooltip<Box>(tooltipContent);
        tooltip.setInstant(true);
        targetActor.addListener(tooltip);

        box.child(Box.props(Align.CENTER, 0, 0, 500, 500), root);
    }

    /**
     *
     * @param box to fill
     */
    private void tabsDemo(Box box) {
        // Built only from standard scene2d widgets: a Table with a row of tab buttons over a
        // content area.
        Table root = new Table();
        root.setFillParent(true);

        Group tabs = new HorizontalGroup();
        final Button tab1 = new TextButton("Tab1", skin, "toggle");
        final Button tab2 = new TextButton("Tab2", skin, "toggle");
        final Button tab3 = new TextButton("Tab3", skin, "toggle");

        tabs.addActor(tab1);
        tabs.addActor(tab2);
        tabs.addActor(tab3);

        root.add(tabs);
        root.row();

        // A Stack puts all three colored images on top of each other at full size, so only the
        // visibility flags decide which one shows.
        Group content = new Stack();
        // Each image tints the skin's white drawable; the four numbers are the red, green, blue
        // and alpha parts, giving a red, a green and a blue page.
        final Image content1 = new Image(skin.newDrawable("white", 1, 0, 0, 1));
        final Image content2 = new Image(skin.newDrawable("white", 0, 1, 0, 1));
        final Image content3 = new Image(skin.newDrawable("white", 0, 0, 1, 1));

        content.addActor(content1);
        content.addActor(content2);
        content.addActor(content3);

        // expand and fill give the content row all the space left under the tab row.
        root.add(content).expand().fill();

        // Sets each page visible only while its tab is checked; the listener is shared by all
        // three tabs, so it recomputes all three flags on each change.
        ChangeListener tabsListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                content1.setVisible(tab1.isChecked());
                content2.setVisible(tab2.isChecked());
                content3.setVisible(tab3.isChecked());
            }
        };
        // The listeners are attached before the buttons join the group, so any change event raised
        // while the group sets its starting checked state already updates the pages.
        tab1.addListener(tabsListener);
        tab2.addListener(tabsListener);
        tab3.addListener(tabsListener);

        ButtonGroup buttonGroup = new ButtonGroup();
        // A minimum and maximum of one checked button means exactly one tab is checked at any
        // time: clicking another tab unchecks the current one, and the checked tab cannot be
        // unchecked.
        buttonGroup.setMinCheckCount(1);
        buttonGroup.setMaxCheckCount(1);
        buttonGroup.add(tab1);
        buttonGroup.add(tab2);
        buttonGroup.add(tab3);

        box.child(root);
    }

    /**
     * Registers one menu entry: a full-width button in the menu box that swaps the content of
     * container for the demo's output.
     */
    private void defineButton(Box box, final Box container, String title, final Consumer<Box> demo) {

        box.child(Box.props().fillWidth(), button(title, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Removes every stage root child except child 0, the main layout added in create,
                // which takes away actors that demos add straight to the stage; removing from the
                // end keeps the index valid during the loop, and passing true also clears their
                // focus.
                while (stage.getRoot().getChildren().size > 1) {
                    stage.getRoot().removeActorAt(stage.getRoot().getChildren().size - 1, true);
                }
                // Empties the content box so the new demo starts from an empty container.
                container.clear();

                demo.accept(container);
            }
        }));
    }

    /**
     * Relies on the static skin, so it only works once create has loaded it.
     */
    public static TextButton button(String text) {
        return new TextButton(text, skin);
    }

    /**
     * Attaches the listener to the button itself, so inside it getListenerActor returns this
     * button.
     */
    public static TextButton button(String text, EventListener listener) {
        TextButton btn = new TextButton(text, skin);
        btn.addListener(listener);

        return btn;
    }

    public static Label label(String text) {
        return new Label(text, skin);
    }

    /**
     * Loads a new Texture on every call; the result is not cached in any field, unlike the
     * particle texture.
     */
    public static Texture getSplashTexture() {
        return new Texture(Gdx.files.internal("splash.jpg"));
    }

    /**
     * A box that keeps one text button per string: update changes its children to match a list of
     * labels.
     */
    public static class ButtonList extends Box<ButtonList>  {
        /**
         * Private, so only code inside BoxLayoutDemo can create one.
         */
        private ButtonList() {
            super();
        }

        /**
         * Changes the child count to match data, then sets each button's text by index; the loops
         * re-read children.size after each change, so they rely on getChildren returning the live
         * child list.
         */
        public void update(List<String> data) {
            Array<Actor> children = getChildren();

            // Removes from the end: with six children and four strings, indices 5 then 4 go; an
            // empty list removes every child.
            while (children.size > data.size()) {
                removeChildIndex(children.size - 1);
            }

            // Adds blank buttons until the counts match, e.g. two children and four strings gives
            // two new buttons at indices 2 and 3.
            while (children.size < data.size()) {
                child(button(""));
            }

            for (int i = 0; i < children.size; i++) {
                // The cast assumes every child is a TextButton, which holds as long as children
                // are only added through this method.
                TextButton btn = (TextButton)children.get(i);
                btn.setText(data.get(i));
            }
        }

    }

    /**
     * A non-static inner class, so each instance needs an enclosing BoxLayoutDemo; it passes the
     * actor straight to Tree.Node.
     */
    public class MyNode extends Tree.Node {
        public MyNode(Actor actor) {
            super(actor);
        }
    }

}
