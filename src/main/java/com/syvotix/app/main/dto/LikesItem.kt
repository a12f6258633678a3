/*
 * Pairs up to two LikeItem values, and either slot may be null.
 */
package com.syvotix.app.main.dto

data class LikesItem ( var like1: LikeItem?, var like2: LikeItem?)
