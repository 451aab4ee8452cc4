/*
 * Wraps an AdcViewer in one component: the viewer's menu bar on top, the viewer in the centre, and
 * below it a control panel of twelve buttons, three file-information labels and three time labels.
 * The constructor registers this object as the viewer's listener. The viewer's callbacks then
 * rewrite the labels and switch buttons on or off, and actionPerformed turns each button click
 * into the matching viewer call. ancestorAdded finds the enclosing JFrame so the length update can
 * put loading progress in its title. The time formatters share one static buffer and a remembered
 * maximum whole-second count across all instances.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

//+++++++++++++++++++++++++++++++++++++++
// クラス
//+++++++++++++++++++++++++++++++++++++++
/**
  * AdcViewerに対するコントロールボタンやファイル情報を付加するためのクラスです。<br>
  *
  * @see     AdcViewer
  */
//-------------------------------------------------------------------
// AdcViewerWithControlButtons class
//-------------------------------------------------------------------
public class AdcViewerWithControlButtons
	extends JComponent
	implements AdcViewerListener, AncestorListener, ActionListener
{
	//+++++++++++++++++++++++++++++++++++++++
	// 変数
	//+++++++++++++++++++++++++++++++++++++++
	private AdcViewer adcViewer_;
	
	/**
	 * The four X-axis zoom buttons start disabled, and viewChanged turns them on or off in pairs.
	 */
	private JButton zoomButton_;
	private JButton zoomInButton_;
	private JButton zoomOutButton_;
	private JButton zoomFullButton_;
	/**
	 * In the Y-axis row only Y Zoom and Y Zoom In start enabled. verticalViewChanged adjusts all
	 * four afterwards.
	 */
	private JButton verticalZoomButton_;
	private JButton verticalZoomInButton_;
	private JButton verticalZoomOutButton_;
	private JButton verticalZoomFullButton_;
	/**
	 * Transport buttons: only Record starts enabled. The recorder and player callbacks then switch
	 * them, and attributeChanged switches Play according to the sample count.
	 */
	private JButton recordButton_;
	private JButton playButton_;
	private JButton stopButton_;
	private JButton pauseButton_;
	
	/**
	 * These labels show the viewer's format, sample format and length, filled by
	 * updateFormatLabels and updateLengthLabel.
	 */
	private JLabel fileFormatLabel_;
	private JLabel sampleFormatLabel_;
	private JLabel lengthLabel_;
	
	/**
	 * These are the right-aligned value labels. Their captions ("Beg", "End", "Time") are locals
	 * in the constructor and are not kept.
	 */
	private JLabel startTimeLabel_;
	private JLabel endTimeLabel_;
	private JLabel spanTimeLabel_;
	
	/**
	 * The JFrame that contains this component, set by ancestorAdded. It stays null until one is
	 * found, and while it is null the title is not updated.
	 */
	private JFrame frame_;
	
	//+++++++++++++++++++++++++++++++++++++++
	// コンストラクタ
	//+++++++++++++++++++++++++++++++++++++++
	/**
	  * インスタンスを初期化します。
	  *
	  * @param   adcViewer     コントロールボタンやファイル情報を付加するAdcViewer。
	  */
	//-------------------------------------------------------------------
	// AdcViewerWithControlButtons initializer
	//-------------------------------------------------------------------
	public AdcViewerWithControlButtons( AdcViewer adcViewer )
	{
		adcViewer_ = adcViewer;
		// From here on the viewer reports its state changes through the callback methods of this
		// class.
		adcViewer_.setListener( this );
		
		// One font name and one font are shared by every button and label built below.
		String fontName = "MS UI Gothic";
	    
		//-----------------------------------
		// ボタンの作成
		//-----------------------------------
		Font font = new Font( fontName, Font.PLAIN, 12 );
		// The shared 70x16 preferred size and zero margin are applied to every button and to the
		// three time value labels.
		Dimension size = new Dimension( 70, 16 );
		Insets margin = new Insets( 0, 0, 0, 0 );
		// One gray line border instance is shared by all the information labels.
		Border border = new LineBorder( Color.GRAY );
		
		zoomButton_ = new JButton( "X Zoom" );
		zoomInButton_ = new JButton( "X Zoom In" );
		zoomOutButton_ = new JButton( "X Zoom Out" );
		zoomFullButton_ = new JButton( "X Zoom Full" );
		verticalZoomButton_ = new JButton( "Y Zoom" );
		verticalZoomInButton_ = new JButton( "Y Zoom In" );
		verticalZoomOutButton_ = new JButton( "Y Zoom Out" );
		verticalZoomFullButton_ = new JButton( "Y Zoom Full" );
		recordButton_ = new JButton( "Record" );
		playButton_ = new JButton( "Play" );
		stopButton_ = new JButton( "Stop" );
		pauseButton_ = new JButton( "Pause" );
		
		// The last argument is the initial enabled state. Only Y Zoom, Y Zoom In and Record are
		// true; the rest wait for viewer callbacks.
		setButtonAttributes( zoomButton_, font, size, margin, false );
		setButtonAttributes( zoomInButton_, font, size, margin, false );
		setButtonAttributes( zoomOutButton_, font, size, margin, false );
		setButtonAttributes( zoomFullButton_, font, size, margin, false );
		setButtonAttributes( verticalZoomButton_, font, size, margin, true );
		setButtonAttributes( verticalZoomInButton_, font, size, margin, true );
		setButtonAttributes( verticalZoomOutButton_, font, size, margin, false );
		setButtonAttributes( verticalZoomFullButton_, font, size, margin, false );
		setButtonAttributes( recordButton_, font, size, margin, true );
		setButtonAttributes( playButton_, font, size, margin, false );
		setButtonAttributes( stopButton_, font, size, margin, false );
		setButtonAttributes( pauseButton_, font, size, margin, false );
		
		fileFormatLabel_ = new JLabel( "" );
		sampleFormatLabel_ = new JLabel( "" );
		lengthLabel_ = new JLabel( "" );
		
		fileFormatLabel_.setFont( font );
		fileFormatLabel_.setBorder( border );
		sampleFormatLabel_.setFont( font );
		sampleFormatLabel_.setBorder( border );
		lengthLabel_.setFont( font );
		lengthLabel_.setBorder( border );
		
		// A double-click on any of the six time labels cycles the viewer's measure mode 0, 1, 2
		// and back to 0. For example, mode 2 increments to 3, which exceeds 2, so it wraps to 0.
		// The labels are redrawn only when attributeChanged later receives the measure-mode bit.
		MouseAdapter timeInformationAdapter = new MouseAdapter() {
			public void mouseReleased(MouseEvent me) {
				if (me.getClickCount() == 2 ) {
					int measureMode = adcViewer_.getMeasureMode();
					if (++measureMode > 2 ) {
						measureMode = 0;
					}
					adcViewer_.setMeasureMode( measureMode );
				}
			}
		};
		
		JLabel startTimeLabel = new JLabel( "Beg" );
		startTimeLabel.addMouseListener( timeInformationAdapter );
		JLabel endTimeLabel = new JLabel( "End" );
		endTimeLabel.addMouseListener( timeInformationAdapter );
		JLabel spanTimeLabel = new JLabel( "Time" );
		spanTimeLabel.addMouseListener( timeInformationAdapter );
		startTimeLabel.setFont( font );
		startTimeLabel.setBorder( border );
		endTimeLabel.setFont( font );
		endTimeLabel.setBorder( border );
		spanTimeLabel.setFont( font );
		spanTimeLabel.setBorder( border );
		
		// Value labels use right alignment and the fixed button size, so the three values line up.
		startTimeLabel_ = new JLabel( "", JLabel.RIGHT );
		startTimeLabel_.addMouseListener( timeInformationAdapter );
		endTimeLabel_ = new JLabel( "", JLabel.RIGHT );
		endTimeLabel_.addMouseListener( timeInformationAdapter );
		spanTimeLabel_ = new JLabel( "", JLabel.RIGHT );
		spanTimeLabel_.addMouseListener( timeInformationAdapter );
		startTimeLabel_.setFont( font );
		startTimeLabel_.setPreferredSize( size );
		startTimeLabel_.setBorder( border );
		endTimeLabel_.setFont( font );
		endTimeLabel_.setPreferredSize( size );
		endTimeLabel_.setBorder( border );
		spanTimeLabel_.setFont( font );
		spanTimeLabel_.setPreferredSize( size );
		spanTimeLabel_.setBorder( border );
		
		//-----------------------------------
		// パネルの作成
		//-----------------------------------
		JPanel buttonsPanel = new JPanel( new GridLayout( 3, 4, 1, 1 ) );
		buttonsPanel.add( zoomButton_ );
		buttonsPanel.add( zoomInButton_ );
		buttonsPanel.add( zoomOutButton_ );
		buttonsPanel.add( zoomFullButton_ );
		buttonsPanel.add( verticalZoomButton_ );
		buttonsPanel.add( verticalZoomInButton_ );
		buttonsPanel.add( verticalZoomOutButton_ );
		buttonsPanel.add( verticalZoomFullButton_ );
		buttonsPanel.add( recordButton_ );
		buttonsPanel.add( playButton_ );
		buttonsPanel.add( stopButton_ );
		buttonsPanel.add( pauseButton_ );
		
		JPanel fileInformationPanel = new JPanel( new GridLayout( 3, 1, 1, 1 ) );
		fileInformationPanel.add( fileFormatLabel_ );
		fileInformationPanel.add( sampleFormatLabel_ );
		fileInformationPanel.add( lengthLabel_ );
		
		// Captions sit in the WEST column at their preferred width, and the values take the
		// CENTER.
		JPanel timeInformationPanel = new JPanel( new BorderLayout( 1, 1 ) );
		JPanel timeInformationPanel_west = new JPanel( new GridLayout( 3, 1, 1, 1 ) );
		JPanel timeInformationPanel_east = new JPanel( new GridLayout( 3, 1, 1, 1 ) );
		timeInformationPanel.add( timeInformationPanel_west, BorderLayout.WEST );
		timeInformationPanel.add( timeInformationPanel_east, BorderLayout.CENTER );
		timeInformationPanel_west.add( startTimeLabel );
		timeInformationPanel_west.add( endTimeLabel );
		timeInformationPanel_west.add( spanTimeLabel );
		timeInformationPanel_east.add( startTimeLabel_ );
		timeInformationPanel_east.add( endTimeLabel_ );
		timeInformationPanel_east.add( spanTimeLabel_ );
		
		// Buttons go left, file information fills the middle, and time information goes right.
		JPanel controlPanel = new JPanel( new BorderLayout( 1, 1 ) );
		controlPanel.add( buttonsPanel, BorderLayout.WEST );
		controlPanel.add( fileInformationPanel, BorderLayout.CENTER );
		controlPanel.add( timeInformationPanel, BorderLayout.EAST );
		
		//-----------------------------------
		// コントロールボタン＆インフォメーションの作成
		//-----------------------------------
		setLayout( new BorderLayout() );
		// The viewer's menuBar_ field is read directly and placed above the waveform.
		add( adcViewer_.menuBar_, BorderLayout.NORTH );
		add( adcViewer_, BorderLayout.CENTER );
		add( controlPanel, BorderLayout.SOUTH );
		
		frame_ = null;
		// Labels are filled from the viewer's current state before any callback arrives. frame_ is
		// still null here, so state 0 changes no title.
		updateFormatLabels();
		updateLengthLabel( 0, 0 );
		updateTimeLabels();
		// The listener is registered last so that frame_ is looked up once the component is placed
		// in a window.
		addAncestorListener( this );
	}
	
	/**
	 * Applies the shared look and the initial enabled state. The button is made non-focusable and
	 * routed to actionPerformed, which dispatches by source identity.
	 */
	private void setButtonAttributes(
		final JButton button,
		final Font font,
		final Dimension size,
		final Insets margin,
		final boolean enabled)
	{
		button.setFont( font );
		button.setPreferredSize( size );
		button.setMargin( margin );
		button.setEnabled( enabled );
		button.setFocusable( false );
		button.addActionListener( this );
	}
	
	private void updateFormatLabels()
	{
		int fileFormat = adcViewer_.getFileFormat();
		int samplesPerSec = adcViewer_.getSamplesPerSec();
		// The bit depth shown is fixed at 16 whatever the viewer holds. A channel count of 1 reads
		// "mono" and any other count reads "stereo". For example, 44100 Hz with 2 channels gives
		// "44100Hz 16bits stereo".
		int bitsPerSample = 16;
		int channels = adcViewer_.getChannels();
		
		String fileFormatString = adcViewer_.getFileFormatString( fileFormat );
		String sampleFormatString = samplesPerSec + "Hz " + bitsPerSample + "bits " + (( channels == 1 ) ? "mono" : "stereo" );
		
		fileFormatLabel_.setText( fileFormatString );
		sampleFormatLabel_.setText( sampleFormatString );
	}
	
	/**
	 * The state and percentage come from attributeChanged's value and state arguments and affect
	 * only the frame title.
	 */
	private void updateLengthLabel( final int state, final int percentage )
	{
		int fileFormat = adcViewer_.getFileFormat();
		int samplesPerSec = adcViewer_.getSamplesPerSec();
		int bitsPerSample = 16;
		int channels = adcViewer_.getChannels();
		
		int samples = adcViewer_.getSamples();
		// Bytes are counted as 2 per sample per channel, all in int arithmetic. For example, 44100
		// stereo samples give 176400.
		int bytes = samples * (bitsPerSample/8) * channels;
		
		// 一部のフォーマットでは1サンプルあたりのバイト数が少ないので補正する
		if( fileFormat == 2 || fileFormat == 6 )
		{
			bytes /= 2;
		}
		else
		if( fileFormat == 8 )
		{
			bytes /= 4;
		}
		
		// Mode 1 prints plain seconds to three decimals. For example, 88200 samples at 44100 Hz
		// gives "2.000 seconds / 88,200 samples / ...".
		String lengthLabelString
			= makeTimeLabel( samples, samples, 1, samplesPerSec )  + " seconds / "
			+ makeNumeralWithCommaLabel( samples )  + " samples / "
			+ makeNumeralWithCommaLabel( bytes ) + " bytes";
		
		lengthLabel_.setText( lengthLabelString );
		
		if (frame_ != null )
		{
			String optionString;
			// State 1 means loading, 2 failed, 3 canceled, and any other value gives the plain
			// title. For example, state 1 at 42 gives "Audio Viewer (Loading... 42%)".
			if( state == 1 )
			{
				optionString = "Audio Viewer (Loading... " + percentage + "%)";
			}
			else
			if( state == 2 )
			{
				optionString = "Audio Viewer (Failed... " + percentage + "%)";
			}
			else
			if( state == 3 )
			{
				optionString = "Audio Viewer (Canceled... " + percentage + "%)";
			}
			else
			{
				optionString = "Audio Viewer";
			}
			
			frame_.setTitle( optionString );
		}
	}
	
	/**
	 * With a non-empty selection, the labels show start, end and the absolute span, so a backwards
	 * selection still gives a positive span. For example, from 48000 to 24000 at 48000 Hz in mode
	 * 1 gives "1.000", "0.500", "0.500". With an empty selection the start shows the single
	 * offset, the end is blank and the span shows the whole length.
	 */
	void updateTimeLabels()
	{
		int measureMode = adcViewer_.getMeasureMode();
		int samplesPerSec = adcViewer_.getSamplesPerSec();
		int samples = adcViewer_.getSamples();
		
		int selectedOffsetFrom = adcViewer_.getSelectedOffsetFrom();
		int selectedOffsetTo = adcViewer_.getSelectedOffsetTo();
		if( selectedOffsetFrom != selectedOffsetTo )
		{
			startTimeLabel_.setText(
				makeTimeLabel( selectedOffsetFrom, samples, measureMode, samplesPerSec ) );
				
			endTimeLabel_.setText(
				makeTimeLabel( selectedOffsetTo, samples, measureMode, samplesPerSec ) );
				
			spanTimeLabel_.setText(
				makeTimeLabel( ( selectedOffsetTo-selectedOffsetFrom > 0 )
					? selectedOffsetTo-selectedOffsetFrom
					: selectedOffsetFrom-selectedOffsetTo, samples, measureMode, samplesPerSec )
			);
		}
		else
		{
			startTimeLabel_.setText(
				makeTimeLabel( selectedOffsetFrom, samples, measureMode, samplesPerSec ) );
				
			endTimeLabel_.setText(
				"" );
			
			spanTimeLabel_.setText(
				makeTimeLabel( samples, samples, measureMode, samplesPerSec ) );
			
		}
	}
	
	/**
	 * Inserts a comma every three digits counting from the right, working leftwards so earlier
	 * inserts do not shift later positions. For example, 1234567 gives "1234,567" and then
	 * "1,234,567". The i > 0 test stops a leading comma, so 123456 yields "123,456".
	 */
	private String makeNumeralWithCommaLabel( int number )
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append( number );
		int bufferLength = buffer.length();
		for( int i = bufferLength-3; i > 0; i -= 3 )
		{
			buffer.insert( i, "," );
		}
		return buffer.toString();
	}
	
	/**
	 * Mode 0 gives hours, minutes and seconds laid out according to the total length, mode 1 gives
	 * plain seconds, and any other mode gives the raw sample offset. Modes 0 and 1 both use three
	 * decimals.
	 */
	String makeTimeLabel( int offset, int samples, int measureMode, int samplesPerSec )
	{
		if( measureMode == 0 )
		{
			return time2hms_( ((double)offset)/samplesPerSec, 3, ((double)samples)/samplesPerSec );
		}
		else
		if( measureMode == 1 )
		{
			return time2sec_( ((double)offset)/samplesPerSec, 3 );
		}
		else
		{
			return String.valueOf( offset );
		}
	}
	
//-------------------------------------------------------------------
//	変数
//-------------------------------------------------------------------
	private static StringBuffer _buffer = new StringBuffer( 32 );
	/**
	 * Scale factors indexed by the number of decimal digits. Clamping the digits to 5 keeps the
	 * index inside the array.
	 */
	private static int[] _decimal2factor = { 1, 10, 100, 1000, 10000, 100000 };
	/**
	 * This value persists across calls. A call with maxTime 0 reuses the previous maximum, and if
	 * none was ever set, the time itself decides the layout.
	 */
	private static int maxTime_sec_integral = 0;
	
	/**
	 * Rounds the time to the requested number of decimals by scaling, adding 0.5 and truncating,
	 * then splits it into whole seconds and a fraction. For example, 75.4567 s with 3 decimals and
	 * a 200 s maximum gives 75457, split into 75 and 457, which prints as "1:15.457".
	 */
	private static String time2hms_( double time, int decimal, double maxTime )
	{
		if (decimal > 5 ) decimal = 5;
		
		int time_sec_integral_decimal = (int)(time * _decimal2factor[decimal] + 0.5);
		int time_sec_integral = time_sec_integral_decimal / _decimal2factor[decimal];
		int time_sec_decimal = time_sec_integral_decimal % _decimal2factor[decimal];
		if (maxTime != 0 ) maxTime_sec_integral = (int)maxTime;
		if (maxTime_sec_integral == 0 ) maxTime_sec_integral = time_sec_integral;
		
		_buffer.setLength( 0 );
		// The layout follows the maximum rather than the time, so every label for one file shares
		// a form. For example, 5 s in a 7200 s file prints "0:00:05.000".
		if (maxTime_sec_integral >= 3600 )
		{
			_buffer.append( time_sec_integral/3600 );
			_buffer.append( ':' );
			if ((time_sec_integral%3600)/60 < 10 ) _buffer.append( '0' );
			_buffer.append((time_sec_integral%3600)/60);
			_buffer.append(':');
			if (time_sec_integral%60 < 10 ) _buffer.append('0');
			_buffer.append( time_sec_integral%60 );
		}
		else
		if (maxTime_sec_integral >= 60 )
		{
			_buffer.append( time_sec_integral/60 );
			_buffer.append( ':' );
			if (time_sec_integral%60 < 10 ) _buffer.append( '0' );
			_buffer.append( time_sec_integral%60 );
		}
		else
		{
			_buffer.append( time_sec_integral );
		}
		// The fraction is left-padded with zeros to the digit count, so 7 with 3 decimals prints
		// ".007".
		if (decimal != 0 )
		{
			if (decimal == 1 )
			{
				_buffer.append( '.' );
				_buffer.append( time_sec_decimal );
			}
			else
			if (decimal == 2 )
			{
				_buffer.append( '.' );
				if (time_sec_decimal < 10 ) _buffer.append( '0' );
				_buffer.append( time_sec_decimal );
			}
			else
			if (decimal == 3 )
			{
				_buffer.append( '.' );
				if (time_sec_decimal < 10 )         _buffer.append( "00" );
				else
				if (time_sec_decimal < 100 )        _buffer.append( '0' );
				_buffer.append( time_sec_decimal );
			}
			else
			if (decimal == 4 )
			{
				_buffer.append( '.' );
				if (time_sec_decimal < 10 )         _buffer.append( "000" );
				else
				if (time_sec_decimal < 100 )        _buffer.append( "00" );
				else
				if (time_sec_decimal < 1000 )       _buffer.append( '0' );
				_buffer.append( time_sec_decimal );
			}
			else
			{
				_buffer.append( '.' );
				if (time_sec_decimal < 10 )         _buffer.append( "0000" );
				else
				if (time_sec_decimal < 100 )        _buffer.append( "000" );
				else
				if (time_sec_decimal < 1000 )       _buffer.append( "00" );
				else
				if (time_sec_decimal < 10000 )      _buffer.append( '0' );
				_buffer.append( time_sec_decimal );
			}
		}
		
		return _buffer.toString();
	}
	
	/**
	 * Uses the same rounding as time2hms_ but prints only whole seconds and the padded fraction,
	 * with no minute fields. For example, 2.5 s with 3 decimals gives 2500, which prints as
	 * "2.500".
	 */
	private String time2sec_( double time, int decimal )
	{
		if( decimal > 5 ) decimal = 5;
		
		int time_sec_integral_decimal = (int)(time * _decimal2factor[decimal] + 0.5);
		int time_sec_integral = time_sec_integral_decimal / _decimal2factor[decimal];
		int time_sec_decimal = time_sec_integral_decimal % _decimal2factor[decimal];
		
		// The static buffer is shared with time2hms_, so it is cleared before each use.
		_buffer.setLength( 0 );
		
		_buffer.append( time_sec_integral );
		if( decimal != 0 )
		{
			if( decimal == 1 )
			{
				_buffer.append( '.' );
				_buffer.append( time_sec_decimal );
			}
			else
			if( decimal == 2 )
			{
				_buffer.append( '.' );
				if( time_sec_decimal < 10 )         _buffer.append( '0' );
				_buffer.append( time_sec_decimal );
			}
			else
			if( decimal == 3 )
			{
				_buffer.append( '.' );
				if( time_sec_decimal < 10 )         _buffer.append( "00" );
				else
				if( time_sec_decimal < 100 )        _buffer.append( '0' );
				_buffer.append( time_sec_decimal );
			}
			else
			if( decimal == 4 )
			{
				_buffer.append( '.' );
				if( time_sec_decimal < 10 )         _buffer.append( "000" );
				else
				if( time_sec_decimal < 100 )        _buffer.append( "00" );
				else
				if( time_sec_decimal < 1000 )       _buffer.append( '0' );
				_buffer.append( time_sec_decimal );
			}
			else
			{
				_buffer.append( '.' );
				if( time_sec_decimal < 10 )         _buffer.append( "0000" );
				else
				if( time_sec_decimal < 100 )        _buffer.append( "000" );
				else
				if( time_sec_decimal < 1000 )       _buffer.append( "00" );
				else
				if( time_sec_decimal < 10000 )      _buffer.append( '0' );
				_buffer.append( time_sec_decimal );
			}
		}
		
		return _buffer.toString();
	}
	
	//+++++++++++++++++++++++++++++++++++++++
	// メソッド - 状態変化時のコールバックメソッドの実装
	//+++++++++++++++++++++++++++++++++++++++
	//-------------------------------------------------------------------
	// AdcViewerWithControlButtons#~changed series
	//-------------------------------------------------------------------
	public void attributeChanged( int viewerAttributes, int value, int state )
	{
		// The format labels, the length label with the play button, the time labels, and the play
		// or loop caption each react to their own attributes.
		if( ( viewerAttributes & ( ATTRIBUTE_FILEFORMAT | ATTRIBUTE_SAMPLESPERSEC | ATTRIBUTE_BITSPERSAMPLE | ATTRIBUTE_CHANNELS | ATTRIBUTE_SELECTEDCHANNEL ) ) != 0 ) {
			updateFormatLabels();
		}
		
		if((viewerAttributes & (ATTRIBUTE_SAMPLESPERSEC | ATTRIBUTE_BITSPERSAMPLE | ATTRIBUTE_CHANNELS | ATTRIBUTE_SAMPLES)) != 0) {
			// While loading, the value is the loading state and the state is its percentage.
			updateLengthLabel(value, state);
			// Play is re-evaluated on every length-related change, so it stays disabled while the
			// viewer holds no samples.
			if(adcViewer_.getSamples() > 0) {
				playButton_.setEnabled(true);
			} else {
				playButton_.setEnabled(false);
			}
		}
		// The time labels depend on the sample rate, the measure mode and the selection, so only
		// those bits trigger a refresh.
		if ((viewerAttributes & (ATTRIBUTE_SAMPLESPERSEC | ATTRIBUTE_MEASUREMODE | ATTRIBUTE_SELECTEDRANGE)) != 0)
		{
			updateTimeLabels();
		}
		if ((viewerAttributes & ATTRIBUTE_PLAYINGLOOP) != 0)
		{
			// Only the caption switches between "Loop" and "Play". The click still calls play() in
			// either case.
			if (adcViewer_.isPlayingLoop())
			{
				playButton_.setText("Loop");
			}
			else
			{
				playButton_.setText("Play");
			}
		}
	}
	
	/**
	 * Each flag works in three states: 1 enables, -1 disables, and any other value leaves the
	 * buttons as they are. Zoom and Zoom In follow the first flag, and Zoom Out and Zoom Full
	 * follow the second.
	 */
	public void viewChanged(
		final int viewingOffsetFrom,
		final int viewingOffsetTo,
		final int zoomInEnabled,
		final int zoomOutEnabled)
	{
		if (zoomInEnabled == 1)
		{
			zoomButton_.setEnabled(true);
			zoomInButton_.setEnabled(true);
		}
		else
		if (zoomInEnabled == -1)
		{
			zoomButton_.setEnabled(false);
			zoomInButton_.setEnabled(false);
		}
		if (zoomOutEnabled == 1)
		{
			zoomOutButton_.setEnabled(true);
			zoomFullButton_.setEnabled(true);
		}
		else
		if (zoomOutEnabled == -1)
		{
			zoomOutButton_.setEnabled(false);
			zoomFullButton_.setEnabled(false);
		}
	}
	/**
	 * Uses the same three-state rule as viewChanged, applied to the four Y-axis buttons.
	 */
	public void verticalViewChanged(
		final int viewingTop,
		final int viewingBottom,
		final int zoomInEnabled,
		final int zoomOutEnabled)
	{
		if (zoomInEnabled == 1)
		{
			verticalZoomButton_.setEnabled(true);
			verticalZoomInButton_.setEnabled(true);
		}
		else
		if (zoomInEnabled == -1)
		{
			verticalZoomButton_.setEnabled(false);
			verticalZoomInButton_.setEnabled(false);
		}
		if (zoomOutEnabled == 1)
		{
			verticalZoomOutButton_.setEnabled(true);
			verticalZoomFullButton_.setEnabled(true);
		}
		else
		if (zoomOutEnabled == -1)
		{
			verticalZoomOutButton_.setEnabled(false);
			verticalZoomFullButton_.setEnabled(false);
		}
	}
	/**
	 * While recording, only Stop and Pause stay usable.
	 */
	public void recorderStarted()
	{
		recordButton_.setEnabled(false);
		playButton_.setEnabled(false);
		stopButton_.setEnabled(true);
		pauseButton_.setEnabled(true);
	}
	public void recorderProcessing()
	{
	}
	/**
	 * Record and Play are re-enabled here without checking the sample count. The pause caption is
	 * reset so the next session starts at "Pause".
	 */
	public void recorderStopped()
	{
		recordButton_.setEnabled(true);
		playButton_.setEnabled(true);
		stopButton_.setEnabled(false);
		pauseButton_.setEnabled(false);
		pauseButton_.setText("Pause");
	}
	public void recorderPaused()
	{
		// The caption only mirrors the state. actionPerformed decides between pause and resume by
		// asking the viewer, not by reading this text.
		pauseButton_.setText("Resume");
	}
	public void recorderResumed()
	{
		pauseButton_.setText("Pause");
	}
	/**
	 * Play keeps whatever enabled state it already had. Record is blocked and Stop and Pause
	 * become usable.
	 */
	public void playerStarted()
	{
		recordButton_.setEnabled(false);
		stopButton_.setEnabled(true);
		pauseButton_.setEnabled(true);
	}
	public void playerProcessing()
	{
	}
	/**
	 * Restores the idle button set exactly as recorderStopped does.
	 */
	public void playerStopped()
	{
		recordButton_.setEnabled(true);
		playButton_.setEnabled(true);
		stopButton_.setEnabled(false);
		pauseButton_.setEnabled(false);
		pauseButton_.setText("Pause");
	}
	public void playerPaused()
	{
		pauseButton_.setText("Resume");
	}
	public void playerResumed()
	{
		pauseButton_.setText("Pause");
	}

	/**
	 * The viewer's preferred size is reported for the whole component, without adding the heights
	 * of the menu bar or the control panel.
	 */
	public Dimension getPreferredSize()
	{
		return adcViewer_.getPreferredSize();
	}
	//+++++++++++++++++++++++++++++++++++++++
	// メソッド - AncestorListenerの実装
	//+++++++++++++++++++++++++++++++++++++++
	//-------------------------------------------------------------------
	// AdcViewerWithControlButtons#ancestor~
	//-------------------------------------------------------------------
	public void ancestorAdded( final AncestorEvent ae )
	{
		// Clears and then walks the parent chain up to the first JFrame. If none is found, frame_
		// stays null and title updates are skipped.
		frame_ = null;
		for( Container parent = getParent(); parent != null; parent = parent.getParent() )
		{
			if( parent instanceof JFrame )
			{
				frame_ = (JFrame)parent;
				break;
			}
		}
	}
	
	public void ancestorMoved( final AncestorEvent ae )
	{
	}
	
	public void ancestorRemoved( final AncestorEvent ae )
	{
	}
	
	//+++++++++++++++++++++++++++++++++++++++
	// メソッド - ActionListenerの実装
	//+++++++++++++++++++++++++++++++++++++++
	//-------------------------------------------------------------------
	// AdcViewerWithControlButtons#action~
	//-------------------------------------------------------------------
	public void actionPerformed( final ActionEvent e )
	{
		// Buttons are matched by identity against the fields, and each one forwards to a single
		// viewer call.
		Object source = e.getSource();
		
		if( source == zoomButton_ ) {
			adcViewer_.zoom();
		} else if( source == zoomInButton_ ) {
			adcViewer_.zoomIn();
		} else if( source == zoomOutButton_ ) {
			adcViewer_.zoomOut();
		} else if( source == zoomFullButton_ ) {
			adcViewer_.zoomFull();
		} else if( source == verticalZoomButton_ ) {
			adcViewer_.zoomV();
		} else if( source == verticalZoomInButton_ ) {
			adcViewer_.zoomInV();
		} else if( source == verticalZoomOutButton_ ) {
			adcViewer_.zoomOutV();
		} else if( source == verticalZoomFullButton_ ) {
			adcViewer_.zoomFullV();
		} else if( source == recordButton_ ) {
			adcViewer_.record();
		} else if( source == playButton_ ) {
			adcViewer_.play();
		} else if( source == stopButton_ ) {
			// Recording is checked before playing. If neither is active, a Stop click does
			// nothing.
			if( adcViewer_.isRecording() ) {
				adcViewer_.stopRecording();
			} else if( adcViewer_.isPlaying() ) {
				adcViewer_.stopPlaying();
			}
		} else if( source == pauseButton_ ) {
			// Pause and resume toggle according to the viewer's current pause state. The caption
			// changes later, through the paused and resumed callbacks.
			if( adcViewer_.isRecording() ) {
				if( adcViewer_.isRecordingPausing() ) {
					adcViewer_.resumeRecording();
				} else {
					adcViewer_.pauseRecording();
				}
			} else if( adcViewer_.isPlaying() ) {
				if( adcViewer_.isPlayingPausing() ) {
					adcViewer_.resumePlaying();
				} else {
					adcViewer_.pausePlaying();
				}
			}
		}
	}
	
} // end of class
