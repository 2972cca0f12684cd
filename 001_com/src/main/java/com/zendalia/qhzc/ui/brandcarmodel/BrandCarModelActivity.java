/*
 * Lets the user pick a car brand and then one of its models, and returns the choice inside the
 * CarAdjustReq the screen was started with. initData sets up both lists and requests the brand
 * data. On success, showBrands sorts the brands and restores the selection named in the request,
 * falling back to the first brand. It then fills both lists and scrolls toward the selected rows.
 * Tapping a brand moves the selection flags and swaps the model list; tapping a model writes the
 * ids and names into the request, sets RESULT_OK and finishes. SelectionState carries the chosen
 * brand and model and their indices between these steps.
 */
package com.zendalia.qhzc.ui.brandcarmodel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.Collections;
import java.util.List;

import qhzc.zendalia.com.model.BrandCarModelResp;
import qhzc.zendalia.com.model.BrandCarModelResp.CarBrandBean;
import qhzc.zendalia.com.model.BrandCarModelResp.CarModelBean;
import qhzc.zendalia.com.model.CarAdjustReq;
import qhzc.zendalia.com.model.Empty;
import app.util.LoadingDialog;

import rx.Subscription;

public class BrandCarModelActivity extends BaseActivity {

	/**
	 * Starts the picker for a result under the given request code; any exception from starting it
	 * is caught and ignored.
	 */
	public static void start(Activity activity, CarAdjustReq carAdjustReq, int code) {
		try {
			activity.startActivityForResult(
					new Intent(activity, BrandCarModelActivity.class).putExtra("carAdjustReq", carAdjustReq), code);
		} catch (Exception e) {
		}
	}

	private CardView cardView;

	private RecyclerView brandRecycler;

	private LinearLayoutManager brandLayoutManager;

	private BrandSortAdapter brandAdapter;

	private List<CarBrandBean> brands;

	private RecyclerView modelRecycler;

	private LinearLayoutManager modelLayoutManager;

	private BranCarModelAdapter modelAdapter;

	private Subscription subscription;

	private CarAdjustReq carAdjustReq;

	private SelectionState selection = new SelectionState();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	/**
	 * selectedBrand and brandIndex track the brand chosen in the left list; modelBrand, modelIndex
	 * and selectedModel are set only by restoreSelection, so modelBrand marks the brand whose
	 * model list holds the preselected model.
	 */
	private static class SelectionState {

		private int brandIndex;

		private CarBrandBean selectedBrand;

		private CarBrandBean modelBrand;

		private int modelIndex;

		private CarModelBean selectedModel;

		public int getBrandIndex() {
			return brandIndex;
		}

		public void setBrandIndex(int brandIndex) {
			this.brandIndex = brandIndex;
		}

		public CarBrandBean getSelectedBrand() {
			return selectedBrand;
		}

		public void setSelectedBrand(CarBrandBean selectedBrand) {
			this.selectedBrand = selectedBrand;
		}

		public CarBrandBean getModelBrand() {
			return modelBrand;
		}

		public void setModelBrand(CarBrandBean modelBrand) {
			this.modelBrand = modelBrand;
		}

		public int getModelIndex() {
			return modelIndex;
		}

		public void setModelIndex(int modelIndex) {
			this.modelIndex = modelIndex;
		}

		public CarModelBean getSelectedModel() {
			return selectedModel;
		}

		public void setSelectedModel(CarModelBean selectedModel) {
			this.selectedModel = selectedModel;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_brand_carmodel;
	}

	@Override
	protected void initView() {
		cardView = (CardView) this.findViewById(R.id.cardView);
		brandRecycler = (RecyclerView) this.findViewById(R.id.rv_brand);
		modelRecycler = (RecyclerView) this.findViewById(R.id.rv_carmodel);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The same request both seeds the preselection and carries the result back to the caller.
		carAdjustReq = getIntent().getParcelableExtra("carAdjustReq");
		// The card stays hidden until brand data arrives and is shown in handleResponse.
		cardView.setVisibility(View.GONE);
		brandRecycler.setHasFixedSize(true);
		brandLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		brandRecycler.setLayoutManager(brandLayoutManager);
		// Both adapters start empty because null becomes an empty list; showBrands fills them once
		// the response arrives.
		brandAdapter = new BrandSortAdapter(this, null);
		brandRecycler.setAdapter(brandAdapter);
		brandAdapter.setOnItemClickListener((v, position) -> {
			this.onBrandClicked(v, position);
		});

		modelRecycler.setHasFixedSize(true);
		modelLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		modelRecycler.setLayoutManager(modelLayoutManager);
		modelAdapter = new BranCarModelAdapter(this, null);
		modelRecycler.setAdapter(modelAdapter);
		modelAdapter.setOnItemClickListener((v, position) -> {
			this.onModelClicked(v, position);
		});

		loadBrands();
	}

	/**
	 * Any exception, such as one from an out-of-range position, is caught and the tap is ignored.
	 */
	private void onBrandClicked(View view, int position) {
		try {
			CarBrandBean brand = brandAdapter.getBrandAt(position);
			CarBrandBean selectedBrand = selection.getSelectedBrand();
			// Tapping the current brand again changes nothing, which keeps the model list and its
			// scroll position in place.
			if (brand == selectedBrand) {
				return;
			}

			if (selectedBrand != null) {
				selectedBrand.setSelected(false);
				// The previous row is redrawn at its stored index so that its highlight clears.
				brandAdapter.notifyItemChanged(selection.getBrandIndex());
			}

			brand.setSelected(true);
			brandAdapter.notifyItemChanged(position);
			selection.setBrandIndex(position);
			selection.setSelectedBrand(brand);

			// Model beans keep their selected flags, so returning to the restored brand shows its
			// preselected model highlighted again.
			modelAdapter.setCarModels(brand.getVmCarModelBaseDtos());

			int pos = 0;
			// Only when the user returns to the brand holding the restored model does the list
			// scroll toward that model; otherwise it scrolls to position 0.
			boolean fetchFire = brand == selection.getModelBrand();
			if (fetchFire) {
				int count = this.modelLayoutManager.findLastVisibleItemPosition()
						- this.modelLayoutManager.findFirstVisibleItemPosition();
				// Adds three quarters of the visible span as an offset. For example, with rows 0
				// to 8 visible, count is 8 and 8*3/4 = 6, so modelIndex 10 scrolls to 16 and the
				// selected row comes in with about six rows below it.
				pos = count * 3 / 4 + selection.getModelIndex();
			}

			final int finalPos = pos;

			// The scroll is posted to run after this click handler returns rather than inside it.
			brandRecycler.post(() -> {
				this.scrollModelsTo(finalPos);
			});
		} catch (Exception e) {
		}
	}

	private void scrollModelsTo(int finalPos) {
		this.modelRecycler.smoothScrollToPosition(finalPos);
	}

	private void onModelClicked(View view, int position) {
		try {
			CarModelBean model = modelAdapter.getCarModelAt(position);
			// The brand comes from the left-list selection, and the tapped model comes from the
			// list currently shown, which always belongs to that brand.
			carAdjustReq.setBrandId(selection.getSelectedBrand().getBrandId());
			carAdjustReq.setCarModelId(model.getCarModel());
			carAdjustReq.setBrandName(selection.getSelectedBrand().getBrand());
			carAdjustReq.setModelName(model.getModelName());
			// The request object that came in is handed back, with its brand id, model id, brand
			// name and model name overwritten.
			setResult(Activity.RESULT_OK, new Intent().putExtra("carAdjustReq", carAdjustReq));
			finish();
		} catch (Exception e) {
		}
	}

	private void loadBrands() {

		// The subscription is kept so that onDestroy can unsubscribe and no callbacks run after
		// the activity is gone.
		subscription = Network.getBNApi().queryBrandCarModelBaseInfo(new OutMessage<>(new Empty()))
				.compose(new ResponseTransformer(this, 111).transformer())
				.subscribe(new ProgressSubscriber<BrandCarModelResp>(this, false) {
					@Override
					public void _onNext(BrandCarModelResp bn) {
						handleResponse(bn);
					}

					public void handleResponse(BrandCarModelResp resp) {
						cardView.setVisibility(View.VISIBLE);
						showBrands(resp.getBrandCarModelBaseDtos());
					}

					@Override
					public void _onError(String code, String message) {
						// On failure the loading dialog is dismissed and the message is shown; the
						// card stays hidden.
						LoadingDialog.dismissLoading();
						ToastUtils.makeToast(BrandCarModelActivity.this.activity, message);
					}
				});

	}

	private void showBrands(List<CarBrandBean> dtos) {
		// The response list itself is sorted and kept. Brands with equal first letters keep their
		// relative order because Collections.sort is stable.
		brands = dtos;
		// 排序
		Collections.sort(brands, (b1, b2) -> {
			// The order puts '#' brands first, then the others by their first-letters string, then
			// '@' brands last; for example '#', 'A', 'B', '@'.
			if (b1.getFirstLetters().equals(b2.getFirstLetters())) {
				return 0;
			} else if (b1.getFirstLetters().equals("@") || b2.getFirstLetters().equals("#")) {
				return 1;
			} else if (b1.getFirstLetters().equals("#") || b2.getFirstLetters().equals("@")) {
				return -1;
			} else {
				return b1.getFirstLetters().compareTo(b2.getFirstLetters());
			}
		});

		// Must run before the adapters are filled, because binding and the model list read the
		// flags and selection it sets.
		restoreSelection();

		// The decoration receives the same sorted list that the adapter shows.
		brandRecycler.addItemDecoration(new TitleItemDecoration(this, brands));
		brandAdapter.setBrands(brands);

		CarBrandBean modelBrand = selection.getSelectedBrand();
		modelAdapter.setCarModels(modelBrand != null ? modelBrand.getVmCarModelBaseDtos() : null);

		// If no rows are laid out yet, both calls return NO_POSITION (-1), so count is 0 and the
		// target is just the brand index.
		int count = this.brandLayoutManager.findLastVisibleItemPosition()
				- this.brandLayoutManager.findFirstVisibleItemPosition();

		int position = count * 3 / 4 + selection.getBrandIndex();
		brandRecycler.post(() -> {
			this.scrollBrandsTo(position);
		});

		// Models are scrolled only when restoreSelection found the requested model.
		if (selection.getSelectedModel() != null) {
			int count2 = this.modelLayoutManager.findLastVisibleItemPosition()
					- this.modelLayoutManager.findFirstVisibleItemPosition();

			int modelPosition = count2 * 3 / 4 + selection.getModelIndex();
			modelRecycler.post(() -> {
				this.scrollModelsToIndex(modelPosition);
			});
		}

	}

	private void scrollBrandsTo(int position) {
		brandRecycler.smoothScrollToPosition(position);
	}

	private void scrollModelsToIndex(int selectedIndex) {
		modelRecycler.smoothScrollToPosition(selectedIndex);
	}

	/**
	 * Marks the first brand whose id matches the request, and the first of its models whose id
	 * matches, as selected. Without both ids, or without a matching brand, the first brand is
	 * selected; brands.get(0) throws on an empty list.
	 */
	private void restoreSelection() {

		if (!TextUtils.isEmpty(carAdjustReq.getBrandId()) && !TextUtils.isEmpty(carAdjustReq.getCarModelId())) {
			for (int i = 0; i < brands.size(); i++) {
				CarBrandBean brand = brands.get(i);
				if (TextUtils.equals(carAdjustReq.getBrandId(), brand.getBrandId())) {
					brand.setSelected(true);
					selection.setBrandIndex(i);
					selection.setSelectedBrand(brand);
					selection.setModelBrand(brand);
					// If the brand matches but no model does, the brand stays selected while
					// modelIndex stays 0 and selectedModel stays null, so no model scroll happens.
					for (int j = 0; j < brand.getVmCarModelBaseDtos().size(); j++) {
						CarModelBean carModel = brand.getVmCarModelBaseDtos().get(j);
						if (TextUtils.equals(carAdjustReq.getCarModelId(), carModel.getCarModel())) {
							carModel.setSelected(true);
							selection.setModelIndex(j);
							selection.setSelectedModel(carModel);
							break;
						}
					}
					break;
				}
			}
		}

		if (selection.getSelectedBrand() == null) {
			selection.setBrandIndex(0);
			brands.get(0).setSelected(true);
			selection.setSelectedBrand(brands.get(0));
		}
	}

	@Override
	protected void onViewClick(View v) {
	}
}
