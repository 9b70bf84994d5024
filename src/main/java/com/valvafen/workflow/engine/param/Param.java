/*
 * Immutable name and value pair, handed to a flow through addParam before it starts, as
 * StandIn.logIn does.
 */
package com.valvafen.workflow.engine.param;

/**
 * A named value that a flow holds for its steps.
 */
public class Param {
    private final String name;
    private final Object value;

    public Param(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
