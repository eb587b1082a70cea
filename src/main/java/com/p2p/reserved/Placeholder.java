/*
 * Declares an empty final class that holds no members or behaviour.
 */
package com.p2p.reserved;

public final class Placeholder {

}
