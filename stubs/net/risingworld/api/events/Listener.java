/* Stand-in for the game server's plugin API: an object that receives events. */
package net.risingworld.api.events;

public interface Listener {
}
