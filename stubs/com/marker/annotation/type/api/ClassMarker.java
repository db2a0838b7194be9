// Stand-in: the marker annotation that the Bluetooth library puts on BlueCo; no registry serves it.
package com.marker.annotation.type.api;

public @interface ClassMarker {
}
