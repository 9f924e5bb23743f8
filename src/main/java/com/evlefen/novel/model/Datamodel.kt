/*
 * Holds one mutable description string and has no other members.
 */
package com.evlefen.novel.model

class Datamodel(
    var desc: String,
) {

}
