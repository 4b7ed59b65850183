/*
 * Public profile data: a name, a message and a list of photo entries.
 */
package com.soldeno.lysn.domains;

import java.util.List;

public class PublicProfile {
    public String name;
    public String message;
    public List<MultiProfile> photo;
}
