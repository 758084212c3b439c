/*
 * Shows one topic: its title as #name#, and beneath it a moment list whose list type is the
 * topic's id.
 */
package com.quararen.moment.dynamic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.basebean.bean.TopicBean
import com.quararen.moment.R
import com.quararen.moment.dynamic.page.MomentListFragment

/** The moments of one topic (the featured ones for TopicBean.topID) under the topic's name. */
class TopicDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_details)
        val topic = intent.getSerializableExtra(KEY_TOPIC) as TopicBean
        findViewById<TextView>(R.id.tvTopicTitle).text = "#${topic.content}#"
        // Runs only on first creation. After recreation the fragment manager restores the list,
        // and adding it again would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flTopicList, MomentListFragment.newInstance(topic.id)).commit()
        }
    }

    companion object {
        private const val KEY_TOPIC = "topic"

        @JvmStatic
        fun start(context: Context, topic: TopicBean) {
            val intent = Intent(context, TopicDetailsActivity::class.java).putExtra(KEY_TOPIC, topic)
            // A context that is not an Activity has no task to join, so the activity must start in
            // a new one.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
