/*
 * Binds Contact entries to row_contact rows. A row shows the photo from the contact's URI when
 * there is one, and otherwise a letter tile built from the first letter of the name with a color
 * picked from the number. onCreateViewHolder inflates the row and the holder looks up its four
 * views once, and onBindViewHolder fills them for each position.
 */
package app.dialer;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import zentelio.persaud.gdial.R;

public class ContactAdapter extends RecyclerView.Adapter {

	public final ArrayList<Contact> contacts;
	public final d.a.a.b.a colorPalette = d.a.a.b.a.b;
	/**
	 * One builder is kept for the whole adapter and reused for every tile, and each bind
	 * overwrites its color and letter before building.
	 */
	public final d.a.a.a.c_2 letterTileBuilder;

	public ContactAdapter(ArrayList<Contact> contacts) {
		// round letter tiles
		d.a.a.a.b builder = (d.a.a.a.b) d.a.a.a.a();
		builder.g = new OvalShape();
		letterTileBuilder = builder;
		this.contacts = contacts;
	}

	@Override
	public int getItemCount() {
		return contacts.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
		ContactViewHolder contactViewHolder = (ContactViewHolder) viewHolder;
		Contact contact = contacts.get(i);
		contactViewHolder.nameView.setText(contact.name);
		contactViewHolder.phoneView.setText(contact.number);
		String contactImageUri = contact.photoUri;
		if (contactImageUri != null) {
			contactViewHolder.photoView.setImageURI(Uri.parse(contactImageUri));
			// A recycled row drops the tile it showed for its last contact.
			contactViewHolder.letterView.setImageDrawable(null);
		} else {
			// Clears a photo left over from the contact this recycled row showed before.
			contactViewHolder.photoView.setImageDrawable(null);
			// Needs a non-empty name, since the first character is taken with substring(0, 1).
			String letter = contact.name.substring(0, 1);
			// The palette slot comes from the number's hash, so one number always gets the same
			// color: a hash of -17 with 5 palette colors gives 17 % 5 = 2.
			int color = colorPalette.a.get(Math.abs(contact.number.hashCode()) % colorPalette.a.size()).intValue();
			d.a.a.a.b builder = (d.a.a.a.b) letterTileBuilder;
			builder.b = color;
			builder.a = letter;
			Drawable letterDrawable = new d.a.a.a(builder, null);
			contactViewHolder.letterView.setImageDrawable(letterDrawable);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View inflatedView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.row_contact, viewGroup, false);
		return new ContactViewHolder((RelativeLayout) inflatedView);
	}

	public static class ContactViewHolder extends RecyclerView.ViewHolder {

		public final ImageView photoView;
		public final ImageView letterView;
		public final TextView nameView, phoneView;

		public ContactViewHolder(@NonNull RelativeLayout root) {
			super(root);
			nameView = root.findViewById(R.id.row_contact_text_name);
			phoneView = root.findViewById(R.id.row_contact_text_phone);
			photoView = root.findViewById(R.id.row_contact_image_photo);
			letterView = root.findViewById(R.id.row_contact_image_photo_2);
		}
	}
}
