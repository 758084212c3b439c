package com.example.basebean

/** The user's place in a guild, as organize_user_type. */
enum class UserType(val type: Int) {
    Normal(0),
    Member(1),
    Leader(2)
}
