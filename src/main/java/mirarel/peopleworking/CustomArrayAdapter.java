/*
 * Builds list rows that each show one image from a parallel array. Only the third row gets text:
 * the localized language name, picked by the language index passed in.
 */
package mirarel.peopleworking;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomArrayAdapter extends ArrayAdapter<String> {
	private final Activity context;
	private final String[] itemName;
	/**
	 * Indexed by row position, so it needs at least as many entries as itemName.
	 */
	private final Integer[] imageId;
	private final int language;
	
	// konstruktorius, gaunantis konteksta, elementu sarasa, paveiksleliu id ir kalba
	public CustomArrayAdapter(Activity context, String[] itemName, Integer[]imageId, int language){
		super(context, R.layout.meniu_list, itemName);
		this.context=context;
		this.itemName=itemName;
		this.imageId= imageId;
		this.language = language;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent){
		LayoutInflater inflater = context.getLayoutInflater();
		// A fresh row is inflated on every call and the passed-in view is not reused, so rows
		// other than the third show only the layout's own text.
		View rowView = inflater.inflate(R.layout.meniu_list, null, true); // atvaizduoja duomenis
		
		String[] meniuList = context.getResources().getStringArray(R.array.select_language); 
		
		// randam image view'a, textview'a
		ImageView imageView = (ImageView) rowView.findViewById(R.id.Image);
		TextView text = (TextView) rowView.findViewById(R.id.SelectLanguge);
		
		// priskiria paveiksleli eilutei
		imageView.setImageResource(imageId[position]);
		
		// kalbos pavadinimas rodomas tik trecioje eiluteje
		if (position == 2) {
			// kalbos parinkimas
			// 0 - LT, 1 - EN, 2 - RU, 3 - FR, 4 - DE
			switch (language) {
	    	 	case 0: text.setText(meniuList[0]); break;
	    	 	case 1: text.setText(meniuList[1]); break;
	    	 	case 2: text.setText(meniuList[2]); break;
	    	 	case 3: text.setText(meniuList[3]); break;
	    	 	case 4: text.setText(meniuList[4]); break;
	    	 	// Any index outside 0 to 4, such as 10, falls back to entry 1.
	    	 	default: text.setText(meniuList[1]); break;
			}
		}
		return rowView;
	}

}
