/*
 * Shows a list of Word results in a RecyclerView, one row per word. Each row has a summary line,
 * optional dictionary and recognised pronunciation lines, a detail block with one line per phone
 * across all syllables, and two buttons. Both buttons report through the same
 * RecyItemClickListener with the row's current adapter position, so the listener must tell them
 * apart by the clicked view. The constructor keeps the list by reference and makes no copy.
 */
package com.galvanor.launcher.voice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvanor.launcher.R;
import com.galvanor.launcher.voice.JsonBeanPackage.Phone;
import com.galvanor.launcher.voice.JsonBeanPackage.Syllable;
import com.galvanor.launcher.voice.JsonBeanPackage.Word;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Passes parent so the row gets its layout params, with attachToRoot false because
    // RecyclerView attaches rows itself.
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_layout,
        parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    int n = holder.getAdapterPosition();

    Word bean = wordBeanList.get(n);

    holder.first_line.setText(bean.toString());

    // A null pronunciation hides the layout with GONE so the row collapses. VISIBLE is set again
    // in the other branch because holders are recycled and may arrive hidden.
    if (bean.getWordDict() != null) {
      holder.dict_layout.setVisibility(View.VISIBLE);
      holder.dic_line.setText(bean.getWordDict());
    } else {
      holder.dict_layout.setVisibility(View.GONE);
    }

    if (bean.getWordRec() != null) {
      holder.rec_layout.setVisibility(View.VISIBLE);
      holder.rec_line.setText(bean.getWordRec());
    } else {
      holder.rec_layout.setVisibility(View.GONE);
    }

    // Each phone becomes one line of four spaces plus Phone.toString, so a word whose two
    // syllables have two phones each gets four detail lines.
    if (bean.getSyllables() != null) {
      StringBuilder t = null;
      for (int s = 0; s < bean.getSyllables().size(); s++) {
        Syllable syllable = bean.getSyllables().get(s);
        if (syllable.getPhones() != null) {
          for (int p = 0; p < syllable.getPhones().size(); p++) {
            // t stays null until a phone is seen, so a word with syllables but no phones gets an
            // empty text instead of keeping a recycled row's old detail.
            if (t == null) {
              t = new StringBuilder();
            }
            Phone phone = syllable.getPhones().get(p);
            t.append("    ");
            t.append(phone.toString() + "\n");
          }
        }
      }
      if (t != null) {
        holder.sylla_detail.setText(t);
      } else {
        holder.sylla_detail.setText("");
      }
    } else {
      holder.sylla_detail.setText("");
    }

    // Listeners are set again on every bind, and the position is read at click time so it reflects
    // moves that happened after binding.
    holder.play_dict.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mRecyItemClickListener != null) {
          mRecyItemClickListener.onItemClick(v, holder.getAdapterPosition());
        }
      }
    });

    holder.play_rec.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mRecyItemClickListener != null) {
          mRecyItemClickListener.onItemClick(v, holder.getAdapterPosition());
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty, so the adapter can be built with null.
    return wordBeanList != null ? wordBeanList.size() : 0;
  }

  protected static class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(@NonNull View itemView) {
      super(itemView);
      // Fills the @BindView fields through the binding class. The returned Unbinder is not kept,
      // so unbind is never called from here.
      ButterKnife.bind(this, itemView);
    }

    @BindView(R.id.dic_layout)
    LinearLayout dict_layout;
    @BindView(R.id.rec_layout)
    LinearLayout rec_layout;
    @BindView(R.id.first_line)
    TextView first_line;
    @BindView(R.id.dic_line)
    TextView dic_line;
    @BindView(R.id.rec_line)
    TextView rec_line;
    @BindView(R.id.sylla_detail)
    TextView sylla_detail;
    @BindView(R.id.play_dic)
    Button play_dict;
    @BindView(R.id.play_rec)
    Button play_rec;
  }

  public RecyclerAdapter(List<Word> wordsBeanList) {
    wordBeanList = wordsBeanList;
  }


  private List<Word> wordBeanList = null;
  private RecyItemClickListener mRecyItemClickListener;

  /**
   * Can be set or replaced at any time, and clicks are ignored while it is null.
   */
  public void setOnRecyItemClickListener(RecyItemClickListener listener) {
    mRecyItemClickListener = listener;
  }
}
