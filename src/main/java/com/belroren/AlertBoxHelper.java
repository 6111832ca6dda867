/*
 * Shows modal Android dialogs for callers on any thread and reports the user's choice back through
 * CoreLib. Each public method posts a Runnable to the activity's UI thread and builds a
 * non-cancelable AlertDialog there. Every button is wired to a listener that sends the responder
 * handle plus a result, then hides the gesture hints bar. Since back presses and outside taps
 * cannot close these dialogs, a button press is the way out, and each button makes one CoreLib
 * call. The gate variant asks the user to type three randomly chosen digits that are shown as
 * words.
 */
package com.belroren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;

public class AlertBoxHelper
{
    /**
     * Builds a challenge of three random digits and passes true to CoreLib.respondGate only when
     * the typed answer matches; Cancel passes false. The responder handle is only forwarded.
     */
    static public void showParentGate( final long responder, final String msg )
    {
        // Dialog creation has to run on the UI thread, so the work is posted and this method
        // returns before the user answers.
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Index n holds the word for n, so the message can show the digits without
                    // printing them as numerals.
                    String[] numbers = new String[] { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine" };
                    // words holds the words for the message, spacedDigits the digits separated by
                    // spaces and joinedDigits the digits run together, so both typing styles are
                    // accepted; the words "four two seven" accept "4 2 7" or "427".
                    final StringBuilder words = new StringBuilder(), spacedDigits = new StringBuilder(), joinedDigits = new StringBuilder();
                    int nums = 3;
                    for ( int i = 0; i < nums; ++i )
                    {
                        // Separators go only between entries, so there is no leading or trailing
                        // space to break the equality check.
                        if ( i > 0 )
                        {
                            words.append( " " );
                            spacedDigits.append( " " );
                        }
                        
                        // Math.random() is in [0, 1), so the cast truncates to 0..9 and always
                        // indexes inside numbers.
                        int n = ( int ) ( Math.random() * 10.0 );
                        words.append( numbers[ n ] );
                        spacedDigits.append( String.valueOf( n ) );
                        joinedDigits.append( String.valueOf( n ) );
                    }
                    
                    // The activity is the dialog's context, which a dialog window needs.
                    AlertDialog.Builder builder = new AlertDialog.Builder( CoreActivity.getActivity() );
                    builder.setTitle( msg );
                    builder.setMessage( words.toString() );
                    // Non-cancelable, so the gate cannot be closed without one of the two button
                    // responses.
                    builder.setCancelable( false );
                    
                    final EditText input = new EditText( CoreActivity.getActivity() );
                    builder.setView( input );
                    
                    builder.setPositiveButton( "Continue", new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int id ) {
                            // Trimming lets surrounding spaces pass; inner spacing still has to
                            // match spacedDigits or joinedDigits exactly.
                            String text = input.getText().toString().trim();
                            // The length test rejects an empty answer before any comparison.
                            CoreLib.respondGate( responder, text.length() > 0 && ( text.equals( spacedDigits.toString() ) || text.equals( joinedDigits.toString() ) ) );
                            CoreActivity.hideGestureHintsBar();
                        }
                    } );
                    builder.setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int id ) {
                            CoreLib.respondGate( responder, false );
                            CoreActivity.hideGestureHintsBar();
                        }
                    } );
                    builder.create().show();
                }
                catch ( Exception e )
                {
                    // Any exception while building the dialog is only logged.
                    Log.e( "AlertBoxHelper", "showParentGate", e );
                }
            }
        });
    }
    
    /**
     * Single-button notice; the button reports result 0, unless responder is 0, which means the
     * caller wants no reply.
     */
    static public void showAlert( final long responder, final String title, final String msg, final String btnCaption )
    {
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder( CoreActivity.getActivity() );
                    builder.setTitle( title );
                    builder.setMessage( msg );
                    builder.setCancelable( false );
                    builder.setNeutralButton( btnCaption, new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int id ) {
                            // A zero responder skips the CoreLib call, but the hints bar is still
                            // hidden.
                            if ( responder != 0 )
                            {
                                CoreLib.respondAlert( responder, 0 );
                            }
                            CoreActivity.hideGestureHintsBar();
                        }
                    } );
                    builder.create().show();
                }
                catch ( Exception e )
                {
                    Log.e( "AlertBoxHelper", "showAlert", e );
                }
            }
        });
    }
    
    /**
     * Two-choice dialog: the positive button reports 0 and the negative button 1, so the result
     * matches the caption order.
     */
    static public void showOption2( final long responder, final String title, final String msg, final String btnCaption0, final String btnCaption1 )
    {
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder( CoreActivity.getActivity() );
                builder.setTitle( title );
                builder.setMessage( msg );
                builder.setCancelable( false );
                
                builder.setPositiveButton( btnCaption0, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int id ) {
                        // Each handler sends its index before hiding the hints bar.
                        CoreLib.respondAlert( responder, 0 );
                        CoreActivity.hideGestureHintsBar();
                    }
                } );
                builder.setNegativeButton( btnCaption1, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int id ) {
                        CoreLib.respondAlert( responder, 1 );
                        CoreActivity.hideGestureHintsBar();
                    }
                } );
                builder.create().show();
            }
        });
    }
    
    /**
     * Three-choice dialog: the positive, neutral and negative buttons report 0, 1 and 2 in caption
     * order.
     */
    static public void showOption3( final long responder, final String title, final String msg, final String btnCaption0, final String btnCaption1, final String btnCaption2 )
    {
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder( CoreActivity.getActivity() );
                builder.setTitle( title );
                builder.setMessage( msg );
                builder.setCancelable( false );
                
                builder.setPositiveButton( btnCaption0, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int id ) {
                        CoreLib.respondAlert( responder, 0 );
                        CoreActivity.hideGestureHintsBar();
                    }
                } );
                builder.setNeutralButton( btnCaption1, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int id ) {
                        CoreLib.respondAlert( responder, 1 );
                        CoreActivity.hideGestureHintsBar();
                    }
                } );
                builder.setNegativeButton( btnCaption2, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int id ) {
                        CoreLib.respondAlert( responder, 2 );
                        CoreActivity.hideGestureHintsBar();
                    }
                } );
                builder.create().show();
            }
        });
    }
    
    /**
     * Each caption is wired to a listener reporting its position, 0 through 3.
     */
    static public void showOption4( final long responder, final String title, final String msg, final String btnCaption0, final String btnCaption1, final String btnCaption2, final String btnCaption3 )
    {
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder( CoreActivity.getActivity() );
                builder.setTitle( title );
                builder.setMessage( msg );
                builder.setCancelable( false );
                
                String[] captions = new String[] { btnCaption0, btnCaption1, btnCaption2, btnCaption3 };
                // An AlertDialog has three buttons at most, so the four choices are a list below
                // the message.
                ListView list = new ListView( CoreActivity.getActivity() );
                list.setAdapter( new ArrayAdapter<String>( CoreActivity.getActivity(), android.R.layout.simple_list_item_1, captions ) );
                builder.setView( list );
                final AlertDialog dialog = builder.create();
                list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                    public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                        dialog.dismiss();
                        CoreLib.respondAlert( responder, position );
                        CoreActivity.hideGestureHintsBar();
                    }
                } );
                dialog.show();
            }
        });
    }
}
