/*
 * Describes one call to a named service method with its argument array. The no-argument
 * constructor leaves every field null, while the other replaces a null argument array with the
 * shared empty one.
 */
package net.quamefen.snake.game.service;

import net.quamefen.snake.fserializer.annotations.SerializerNullable;

import java.util.Arrays;

public class FServiceCall {
    
    /**
     * One zero-length array, shared by every call built with null args.
     */
    public final static Object[] EMPTY_ARGS = new Object[0];
    
    public final String  service;
    public final String  method;
    
    /**
     * Сами аргументы
     */
    @SerializerNullable(self = false, component = true)
    public final Object[]   args;

    public FServiceCall() {
        service = null;
        method  = null;
        args    = null;
    }

    public FServiceCall(String service, String method, Object[] args) {
        this.service = service;
        this.method  = method;
        this.args    = args == null ? EMPTY_ARGS : args;
    }

    @Override
    public String toString() {
        return "FServiceCall{" +
                "service='" + service + '\'' +
                ", method='" + method + '\'' +
                ", args=" + Arrays.toString(args) +
                '}';
    }
}
