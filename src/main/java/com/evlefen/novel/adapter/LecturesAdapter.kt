/*
 * Shows the lecture rows with a search filter and opens a link for the tapped row. The filter
 * works on two lists: backup, a copy of the full list taken at construction, is only read, while
 * dataholder is emptied and refilled with each result. A tap looks up the row's place in backup,
 * not its place on screen, and that index picks the link, so each row keeps its own link under any
 * filter.
 */
package com.evlefen.novel.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlefen.novel.R
import com.evlefen.novel.model.LectureModel
import java.util.Locale

/**
 * dataholder is the caller's own list: filtering clears and refills it in place, so the caller
 * sees the filtered items too.
 */
class LecturesAdapter(var dataholder: ArrayList<LectureModel>,val activity:Activity) : RecyclerView.Adapter<LecturesAdapter.ViewHolder>(),Filterable {
    // for filter
    var backup: ArrayList<LectureModel> = ArrayList(dataholder)

    companion object{
        var getfilter: Any? = null
    }
    /**
     * Looks up the three views once per row, so binding only sets their content.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var img: ImageView = itemView.findViewById(R.id.img1)
        var t1: TextView = itemView.findViewById(R.id.t1)
        var t2: TextView = itemView.findViewById(R.id.t2)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.singlerow1, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Reads from dataholder, the filtered list, so position counts the rows as they are on screen.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.img.setImageResource(dataholder[position].image)
        holder.t1.text = dataholder[position].header
        holder.t2.text = dataholder[position].desc

        holder.itemView.setOnClickListener {
            // Links follow the item's place in the full list, not in the filtered one
            when(backup.indexOf(dataholder[position])){
                0->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_01&index=1")

                1->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_02&index=38")

                2->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_03&index=7")

                3->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_04&index=123")

                4->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_05&index=129")

                5->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_06&index=91")

                6->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_07&index=43")

                7->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_08&index=102")

                8->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_09&index=16")

                9->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_10")

                10->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_11&index=12")

                11->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_10")

                12->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_12")

                13->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_13")

                14->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_14&index=125")

                15->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_14&index=125")

                16->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_15&index=3")

                17->gotoUrl("https://www.youtube.com/watch?v=VIDEO_ID&list=PLAYLIST_16&index=20")

                // Rows 18 and 19 are the two rows LecturesFragment adds after the playlists, so
                // their links lead elsewhere than the videos.
                18->gotoUrl("https://play.google.com/store/apps/developer?id=Example+Developer")

                19->gotoUrl("https://chat.whatsapp.com/INVITE_CODE")

            }

        }

    }
     /**
      * startActivity throws ActivityNotFoundException when no installed app handles the link.
      */
     private fun gotoUrl(s: String){
         // The parsed link goes to the system in an ACTION_VIEW intent, which lets the matching
         // app or a browser open it.
         val uri= Uri.parse(s)
         activity.startActivity(Intent(Intent.ACTION_VIEW,uri))
     }
    /**
     * Counts dataholder, so the row count shrinks and grows with the filter.
     */
    override fun getItemCount(): Int {
        return dataholder.size
    }

    /**
     * Returns the same Filter every time; a Filter drops queued requests when a newer one arrives,
     * so fast typing ends on the latest query.
     */
    override fun getFilter(): Filter {
        return customFilter
    }

    private var customFilter: Filter = object : Filter() {
        // Runs on a worker thread, so it reads only backup and leaves dataholder to publishResults
        // on the main thread.
        override fun performFiltering(keyword: CharSequence): FilterResults {
            // Create a FilterResults object
            val results = FilterResults()

            // If the search string is empty
            // the whole backup list is kept
            val filteredList = ArrayList<LectureModel>()

            // An empty keyword keeps every row, which is how clearing the search box brings the
            // full list back.
            if (keyword.toString().isEmpty()) {
                filteredList.addAll(backup)

            } else {
                // Keep the items whose header contains the search string
                for (obj in backup) {
                    // search for user input in the original List
                    if (obj.header.lowercase(Locale.getDefault())
                            .contains(keyword.toString().lowercase(Locale.getDefault()))
                    ) {
                        // Case is ignored on both sides, so the keyword "BAS" keeps a header
                        // "Kotlin Basics".
                        filteredList.add(obj)
                    }
                }
            }
            // values holds a fresh list, never dataholder, so clearing dataholder in
            // publishResults leaves the results intact.
            results.values = filteredList
            return results
        }

        // Runs on the main thread after performFiltering, so the list change and the notice to
        // RecyclerView happen together where the UI sees them.
        override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
            dataholder.clear()
            // The cast holds because performFiltering always stores an ArrayList in values.
            dataholder.addAll(results.values as ArrayList<LectureModel>)
            // Any number of rows may have changed, so no narrower change notice fits.
            notifyDataSetChanged()
        }
    }
    fun filterList(filteredlist: List<LectureModel>){

    }
}
