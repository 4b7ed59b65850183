/*
 * Empty class marked Serializable, with no fields or methods of its own.
 */
package com.soldeno.lysn.domains;

import java.io.Serializable;

public class OpenChatUserProfile implements Serializable {
}
