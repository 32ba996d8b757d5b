/*
 * Builds text-like content as a vertical stack of horizontal lines, each a middle-aligned hbox.
 * The template method child(String, Object...) splits source text into labels and inserted
 * arguments and adds each piece to lastLine, the line currently being filled; a newline in the
 * source starts a new line. Arguments that are actors are inserted as they are, others become
 * labels in the default style, and a BoxWrapper argument shifts its content vertically inside a
 * plain box.
 */
package net.quamefen.snake.engine.client.boxlayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Arrays;

public class MegaBox<Self extends MegaBox> extends Box {
    protected Label.LabelStyle defaultLabelStyle;
    protected Box lastLine;

    public MegaBox(Label.LabelStyle defaultLabelStyle) {
        this(defaultLabelStyle, HAlign.LEFT);
    }

    public MegaBox(Label.LabelStyle defaultLabelStyle, HAlign hAlign) {
        this.defaultLabelStyle = defaultLabelStyle;

        layout(new VerticalLayout(hAlign, 0));
        // Starts with one empty line so appending works before any newline has been seen.
        child(lastLine = hbox(VAlign.MIDDLE));
    }

    public void appendChunkToLastLine(Object chunk, String[] opts) {
        lastLine.child(createActor(chunk, opts));
    }

    public Self child(final String src, Object... args) {
        int argsIndex = 0;
        StringBuilder sb = new StringBuilder(src.length() + 50);
        // For "Hi {}!" with the argument "Bob", the text "Hi " is flushed as a label when '{' is
        // reached, the empty braces take the next sequential argument "Bob", and "!" is flushed
        // after the loop, giving three labels.
        for (int i = 0; i < src.length(); i++) {
            if (src.charAt(i) == '\n') {
                // The builder is turned into a String by the label before setLength clears it, so
                // reusing it is harmless.
                appendChunkToLastLine(sb, null);
                sb.setLength(0);
                child(lastLine = hbox(VAlign.MIDDLE));
            } else if (src.charAt(i) == '{') {
                appendChunkToLastLine(sb, null);
                sb.setLength(0);
                int endIndex = src.indexOf('}', i);
                // Braces with content such as {1} or {1:opt} pick an argument by index, and
                // anything after the first colon goes to createActor as options; a non-numeric
                // index makes parseInt throw.
                if (endIndex - 1 > i) {
                    String chunk = src.substring(i + 1, endIndex);

                    String[] opts = chunk.split(":");
                    int argNum = Integer.parseInt(opts[0]);
                    opts = Arrays.copyOfRange(opts, 1, opts.length);

                    if (args.length > argNum) {
                        appendChunkToLastLine(args[argNum], opts);
                    } else {
                        // An index past the end of the arguments keeps the placeholder as literal
                        // text.
                        appendChunkToLastLine("{" + chunk + "}", null);
                    }
                } else if (endIndex == -1) {
                    // A '{' without a closing brace is kept as a literal character and scanning
                    // goes on after it.
                    appendChunkToLastLine('{', null);
                    continue;
                } else if (args.length > argsIndex) {
                    appendChunkToLastLine(args[argsIndex], null);
                    argsIndex++;
                } else {
                    appendChunkToLastLine("{}", null);
                }
                // Jumping to the closing brace lets the loop's increment skip past it.
                i = endIndex;
            } else {
                sb.append(src.charAt(i));
            }
        }
        if (sb.length() > 0) {
            appendChunkToLastLine(sb, null);
        }
        return self();
    }

    public Actor createActor(Object arg, String[] props) {
        if (arg instanceof BoxWrapper) {
            BoxWrapper wrapper = ((BoxWrapper) arg);
            // The wrapped actor sits in a plain box whose top padding is the wrapper's value and
            // whose bottom padding is its negative, so the two cancel in sum.
            return box().child(createUnwrappedActor(wrapper.getArgument(), props))
                    .paddingBottom(-wrapper.getTopPadding())
                    .paddingTop(wrapper.getTopPadding());
        } else {
            return createUnwrappedActor(arg, props);
        }
    }

    public Actor createUnwrappedActor(Object arg, String[] props) {
        if (arg instanceof Actor) {
            return (Actor) arg;
        } else if (props == null || props.length == 0) {
            return new Label(arg.toString(), defaultLabelStyle);
        } else {
            // A non-actor argument with options gets no actor; child ignores the null, so nothing
            // is added for it.
            return null;
        }
    }

    @Override
    public Self self() {
        return (Self) this;
    }

    /**
     * Marks a template argument that createActor should nest in a padded box; topPadding returns
     * the wrapper so it can be set inline.
     */
    static public class BoxWrapper {
        private Object argument;
        private float topPadding;

        public BoxWrapper(Object argument) {
            this.argument = argument;
        }

        public Object getArgument() {
            return argument;
        }

        public float getTopPadding() {
            return topPadding;
        }

        public BoxWrapper topPadding(float topPadding) {
            this.topPadding = topPadding;
            return this;
        }
    }

}
