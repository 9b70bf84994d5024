/*
 * A bus event with no fields; its type alone is the whole message.
 */
package com.valvafen.orcatv.bus.events;

public class BackEvent {
}
