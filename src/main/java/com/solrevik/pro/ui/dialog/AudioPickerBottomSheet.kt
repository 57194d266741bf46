/*
 * Shows a titled bottom sheet that lists audio files, with a count line and one row per file
 * giving its name and size in MB. Tapping a row or its button passes that file to the caller's
 * callback and then closes the sheet. The list and the callback reach the sheet only through the
 * constructor. A sheet rebuilt from saved state therefore closes itself in onCreate instead of
 * showing an empty list.
 */
package com.solrevik.pro.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrevik.pro.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import java.io.File

/**
 * BottomSheet chọn file nhạc từ USB / bộ nhớ.
 */
class AudioPickerBottomSheet(
    private val title: String,
    private val audioFiles: List<File>,
    private val onFileSelected: (File) -> Unit
) : BottomSheetDialogFragment() {

    // The fragment manager rebuilds a sheet that was open across a rotation or a process restore
    // through this constructor. Its list and callback are gone by then, so that sheet closes at once.
    constructor() : this("", emptyList(), {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null savedInstanceState means the fragment manager is restoring this sheet through
        // the no-argument constructor, so the list is empty and the callback does nothing.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.sheet_audio_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTitle: TextView = view.findViewById(R.id.tvSheetTitle)
        val tvCount: TextView = view.findViewById(R.id.tvAudioListCount)
        val rvFiles: RecyclerView = view.findViewById(R.id.rvAudioFiles)

        tvTitle.text = title
        // The count comes straight from the list size, so an empty scan shows 0 above an empty
        // list.
        tvCount.text = "Tìm thấy ${audioFiles.size} bài hát"

        rvFiles.layoutManager = LinearLayoutManager(requireContext())
        // The caller's callback runs first and the sheet then dismisses itself, so callers never
        // have to close it.
        rvFiles.adapter = AudioFileAdapter(audioFiles) { selectedFile ->
            onFileSelected(selectedFile)
            dismiss()
        }
    }

    private class AudioFileAdapter(
        private val files: List<File>,
        private val onSelect: (File) -> Unit
    ) : RecyclerView.Adapter<AudioFileAdapter.ViewHolder>() {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvName: TextView = view.findViewById(R.id.tvAudioFileName)
            val tvSize: TextView = view.findViewById(R.id.tvAudioFileSize)
            val btnSelect: MaterialButton = view.findViewById(R.id.btnSelectAudioFile)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_audio_file, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val file = files[position]
            holder.tvName.text = file.name
            // For example, 3,145,728 bytes / 1,048,576 = 3.0, which prints as "3.00 MB". A file
            // that no longer exists reports length 0 and shows "0.00 MB". String.format uses the
            // default locale, so the decimal mark may be a comma.
            val sizeMb = file.length().toDouble() / (1024 * 1024)
            holder.tvSize.text = String.format("%.2f MB", sizeMb)
            // Holders are recycled, so both listeners are set again on every bind and replace
            // those left from the file shown there before.
            holder.itemView.setOnClickListener { onSelect(file) }
            holder.btnSelect.setOnClickListener { onSelect(file) }
        }

        override fun getItemCount(): Int = files.size
    }
}
