package tz.co.smartcodes.mpaper.activities.podcast.fragments

import tz.co.smartcodes.mpaper.activities.podcast.models.StoryModal

/**
 * Top-level state shared across the whole process rather than held by one fragment instance.
 */
var storyModal: StoryModal? = null
var stories: List<StoryModal> = arrayListOf()
/**
 * Null while no story is selected.
 */
var currentPlayingIndex: Int? = null
var hasPlayedNext: Boolean = false
